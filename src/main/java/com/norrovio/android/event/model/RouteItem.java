/*
 * Adds a longitude and latitude pair to Item for route entries, saves through
 * DatabaseUpdater.updateRouteItem, and dumps the fields as key=value lines in toString.
 */
package com.norrovio.android.event.model;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.norrovio.android.event.sync.DatabaseUpdater;

import java.util.List;

public class RouteItem extends Item {
	
	/**
	 * Plain doubles with no range check; an unset coordinate stays 0.0, which cannot be told apart
	 * from a real zero value.
	 */
	private double longitude;
	private double latitude;
	
	/**
	 * Writes the shared Item fields first and the coordinates last, each on its own
	 * newline-terminated line, ending with the deleted flag.
	 */
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("id="+getId()+"\n");
		ret.append("shortTitle="+getShortTitle()+"\n");
		ret.append("description="+getDescription()+"\n");
		ret.append("subtitle="+getSubtitle()+"\n");
		ret.append("exhibitionStand="+getExhibitionStand()+"\n");
		ret.append("content="+getContent()+"\n");
		ret.append("title="+getTitle()+"\n");
		ret.append("relImageUrl="+getRelImageUrl()+"\n");
		ret.append("imageUrl="+getImageUrl()+"\n");
		ret.append("longitude="+longitude+"\n");
		ret.append("latitude="+latitude+"\n");
		ret.append("deleted="+isDeleted()+"\n");
		return ret.toString();
	}
	
	/**
	 * Forwards this item with the event and group ids, context and ops list to
	 * DatabaseUpdater.updateRouteItem, and lets its exceptions propagate.
	 */
	@Override
	public void updateItem(long eventId, long groupId, Context context, List<ContentProviderOperation> ops) throws Exception{
		DatabaseUpdater.updateRouteItem(eventId, groupId, this, context, ops);
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

}
