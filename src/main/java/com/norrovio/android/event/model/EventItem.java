/*
 * Item subtype for scheduled entries that adds start and end strings, lists them with inherited
 * fields in toString, and persists through DatabaseUpdater.updateEventItem.
 */
package com.norrovio.android.event.model;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.norrovio.android.event.sync.DatabaseUpdater;

import java.util.List;

public class EventItem extends Item {
	
	/**
	 * Start and end are kept as raw strings; no parsing or ordering check happens here, so end may
	 * precede start or be null.
	 */
	private String start;
	private String end;

	public EventItem(){}
	
	public String toString() {
		String s = "id=" + this.getId() + "\n";
		s += "shortTitle=" + this.getShortTitle() + "\n";
		s += "description=" + this.getDescription() + "\n";
		s += "subtitle=" + this.getSubtitle() + "\n";
		s += "persons=" + this.getPersons() + "\n";
		s += "exhibitionStand=" + this.getExhibitionStand() + "\n";
		s += "content=" + this.getContent() + "\n";
		s += "title=" + this.getTitle() + "\n";
		s += "start=" + this.start + "\n";
		s += "end=" + this.end + "\n";
		s += "relImageUrl=" + this.getRelImageUrl() + "\n";
		s += "imageUrl=" + this.getImageUrl() + "\n";
		s += "deleted=" + this.isDeleted() + "\n";
		
		return s;
	}

	@Override
	public void updateItem(long eventId, long groupId, Context context, List<ContentProviderOperation> operations) throws Exception {
		DatabaseUpdater.updateEventItem(eventId, groupId, this, context, operations);
	}

	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
}
