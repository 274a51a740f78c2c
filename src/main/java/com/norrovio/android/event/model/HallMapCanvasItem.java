/*
 * Holds one map canvas's image offset, id, ppm value and a switch for drawing map items that
 * defaults to on.
 */
package com.norrovio.android.event.model;

public class HallMapCanvasItem {
	
	/**
	 * imageOffset stays null until set, and ppm stays 0.
	 */
	private Coordinate imageOffset;
	private int id;
	private float ppm;
	private boolean drawMapItems;
	
	public HallMapCanvasItem() {
		drawMapItems = true;
	}

	public Coordinate getImageOffset() {
		return imageOffset;
	}

	public void setImageOffset(Coordinate imageOffset) {
		this.imageOffset = imageOffset;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getPpm() {
		return ppm;
	}

	public void setPpm(float ppm) {
		this.ppm = ppm;
	}

	/**
	 * Only setDrawMapItems turns drawing off.
	 */
	public boolean shouldDrawMapItems() {
		return drawMapItems;
	}

	public void setDrawMapItems(boolean drawMapItems) {
		this.drawMapItems = drawMapItems;
	}
}
