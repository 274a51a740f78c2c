/*
 * Extends the shared Item model with map data: rotation angle, scale, grid size, geographic and
 * image-offset text, and type and name strings. Persistence goes through
 * DatabaseUpdater.updateMapItem, and toString gives a line-per-field dump for inspection.
 */
package com.norrovio.android.event.model;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.norrovio.android.event.sync.DatabaseUpdater;

import java.util.List;

public class MapItem extends Item {
	
	/**
	 * Stored as a double with no range check, so any value the sync layer sets is kept as given.
	 */
	private double mapAngle;
	private double pixelPerMeter;
	/**
	 * Kept as raw text; nothing in this class parses it.
	 */
	private String geoCoords;
	/**
	 * Raw text like geoCoords; any parsing into numbers happens outside this class.
	 */
	private String imageOffset;
	private String type;
	/**
	 * A long that defaults to 0 when it is never set.
	 */
	private long gridSize;
	private String name;
	private String mapType;
	
	/**
	 * Builds one key=value pair per line, each ending in a newline, mixing inherited Item getters
	 * with local fields; null fields print as "null" through string concatenation, and mapType is
	 * not part of the dump.
	 */
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("id="+getId()+"\n");
		ret.append("mapAngle="+mapAngle+"\n");
		ret.append("shortTitle="+getShortTitle()+"\n");
		ret.append("pixelPerMeter="+pixelPerMeter+"\n");
		ret.append("geoCoords="+geoCoords+"\n");
		ret.append("exhibitionStand="+getExhibitionStand()+"\n");
		ret.append("imageOffset="+imageOffset+"\n");
		ret.append("type="+type+"\n");
		ret.append("gridSzie="+gridSize+"\n");
		ret.append("content="+getContent()+"\n");
		ret.append("title="+getTitle()+"\n");
		ret.append("description="+getDescription()+"\n");
		ret.append("name="+name+"\n");
		ret.append("subtitle="+getSubtitle()+"\n");
		ret.append("relImageUrl="+getRelImageUrl()+"\n");
		ret.append("imageUrl="+getImageUrl()+"\n");
		ret.append("deleted="+isDeleted()+"\n");
		return ret.toString();
	}
	
	/**
	 * Hands this item and the caller's ops list to DatabaseUpdater.updateMapItem together with the
	 * event and group ids; any exception it throws passes straight to the caller.
	 */
	@Override
	public void updateItem(long eventId, long groupId, Context context, List<ContentProviderOperation> ops) throws Exception{
		DatabaseUpdater.updateMapItem(eventId, groupId, this, context, ops);
	}

	public double getMapAngle() {
		return mapAngle;
	}

	public void setMapAngle(double mapAngle) {
		this.mapAngle = mapAngle;
	}

	public double getPixelPerMeter() {
		return pixelPerMeter;
	}

	public void setPixelPerMeter(double pixelPerMeter) {
		this.pixelPerMeter = pixelPerMeter;
	}

	public String getGeoCoords() {
		return geoCoords;
	}

	public void setGeoCoords(String geoCoords) {
		this.geoCoords = geoCoords;
	}

	public String getImageOffset() {
		return imageOffset;
	}

	public void setImageOffset(String imageOffset) {
		this.imageOffset = imageOffset;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getGridSize() {
		return gridSize;
	}

	public void setGridSize(long gridSize) {
		this.gridSize = gridSize;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMapType() {
		return mapType;
	}

	public void setMapType(String mapType) {
		this.mapType = mapType;
	}

}
