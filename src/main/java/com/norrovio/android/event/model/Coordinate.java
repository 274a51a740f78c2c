package com.norrovio.android.event.model;

import java.io.Serializable;

public class Coordinate implements Serializable {
    private static final long serialVersionUID = -3124348845219908696L;
	private float x;
	private float y;

	public Coordinate() {
		this.x = 0;
		this.y = 0;
	}
	
	public Coordinate(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Only the first two entries are read, and both are scaled. With {"10", "2.5"} and factor 2
	 * the result is (20, 5). Fewer than two entries throws ArrayIndexOutOfBoundsException, and
	 * non-numeric text throws NumberFormatException.
	 */
	public Coordinate(String[] coordinates, float conversionFactor) {
		this.x = new Float(coordinates[0])*conversionFactor;
		this.y = new Float(coordinates[1])*conversionFactor;;
	}
	
	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	/**
	 * Compares both coordinates
	 * @param coord
	 * @return true if both coordinates match
	 */
	public boolean equals(Coordinate coord) {
		// Uses exact float comparison. The parameter type is Coordinate, not Object, so this does
		// not replace Object.equals, and collections still compare by identity. A null argument
		// throws.
		if (this.x == coord.getX() && this.y == coord.getY())
			return true;
		return false;
	}

    /**
     * mirrors the x axis
     *
     * @param offset mirrors the x axis over the offset
     */
    public void mirrorX(int offset) {
        // This works out to x = 2*offset - x. For example, offset 100 and x 30 give 170. Applying
        // it twice with the same offset restores the original value.
        x += (2 * (offset - x));
    }

    /**
     * mirrors the y axis
     *
     * @param offset mirrors the y axis over the offset
     */
    public void mirrorY(int offset) {
        // This works out to y = 2*offset - y. For example, offset 50 and y 80 give 20.
        y += (2 * (offset - y));
    }
}
