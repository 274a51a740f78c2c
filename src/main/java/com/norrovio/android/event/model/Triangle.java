/*
 * Mutable holder of three Coordinate corners a, b and c. Each starts null, and the setters keep
 * the given objects rather than copies.
 */
package com.norrovio.android.event.model;

public class Triangle {

	private Coordinate a;
	private Coordinate b;
	private Coordinate c;

	public Triangle() {}

	public Coordinate getA() {
		return a;
	}

	public void setA(Coordinate a) {
		this.a = a;
	}

	public Coordinate getB() {
		return b;
	}

	public void setB(Coordinate b) {
		this.b = b;
	}

	public Coordinate getC() {
		return c;
	}

	public void setC(Coordinate c) {
		this.c = c;
	}
}
