/*
 * Serializable polygon for one exhibitor on a hall map, together with its item id, titles, type
 * and image fields. Coordinates are appended with addCoordinate. applyImageOffset then shifts them
 * and normalizeCoords mirrors them. Both methods change the Coordinate objects in place, so the
 * change is also seen through the list that getCoordinates returned.
 */
package com.norrovio.android.event.model;

import android.graphics.Point;

import com.norrovio.android.event.enumeration.ItemType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An exhibitor's area on a hall map, as a polygon in bitmap pixels.
 */
public class MapCoordinateCanvasItem implements Serializable {

	private int id;
	private int itemFk;
	private int position;
	private String name;
	private String type;
	private String itemTitle;
	private String imagePath;
	private String imageUrl;
	private boolean highlighted;
	private ItemType itemType;
	/**
	 * Starts empty and is only ever added to. getCoordinates hands out this same list.
	 */
	private ArrayList<Coordinate> coordinates = new ArrayList<Coordinate>();
	/**
	 * Set by the first normalizeCoords call and never cleared. Coordinates added after that call
	 * are therefore never mirrored.
	 */
	private boolean normalized;

	public MapCoordinateCanvasItem() {}

	public void addCoordinate(Coordinate coordinate) {
		coordinates.add(coordinate);
	}

	public ArrayList<Coordinate> getCoordinates() {
		return coordinates;
	}

	/**
	 * Moves every coordinate by the position of the map origin in the image.
	 * @param offset position of the coordinate origin in the image
	 */
	public void applyImageOffset(Point offset) {
		for (Coordinate coordinate : coordinates) {
			// Not guarded by any flag, so every call shifts the points again. Calling it twice
			// with offset (10, 5) moves every point by (20, 10).
			coordinate.setX(coordinate.getX() + offset.x);
			coordinate.setY(coordinate.getY() + offset.y);
		}
	}

	/**
	 * Mirrors the y-axis over half of a given parameter to normalize the coordinate-system. 
	 * Subsequent calls of this method will not re-normalize the coordinates. 
	 * @param yOffset Twice the mirror-axis for the y-coordinate
	 */
	public void normalizeCoords(int yOffset) {
		if (!normalized) {
			for (Coordinate coordinate : coordinates) {
				// Integer division rounds toward zero, so yOffset 101 gives an axis of 50 and the
				// half pixel is lost.
				coordinate.mirrorY(yOffset / 2);
			}
			normalized = true;
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getItemFk() {
		return itemFk;
	}

	public void setItemFk(int itemFk) {
		this.itemFk = itemFk;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public ItemType getItemType() {
		return itemType;
	}

	public void setItemType(ItemType itemType) {
		this.itemType = itemType;
	}
}
