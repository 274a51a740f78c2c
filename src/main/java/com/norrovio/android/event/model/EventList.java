/*
 * Wraps a list of Event objects together with the time of the last update and a showLocation flag.
 */
package com.norrovio.android.event.model;

import java.util.Date;
import java.util.List;

public class EventList {
	
	private Date updateTimestamp;
	private List<Event> events;
	private boolean showLocation;

	public EventList(Date updateTimestamp, List<Event> events, boolean showLocation) {
		this.updateTimestamp = updateTimestamp;
		// The list is stored by reference, so later changes made by the caller show up here.
		this.events = events;
		this.showLocation = showLocation;
	}

	/**
	 * Treats the long as milliseconds since the epoch, as Date does; for example, 1000 becomes one
	 * second after the epoch.
	 */
	public EventList(long updateTimestamp, List<Event> events, boolean showLocation) {
		this.updateTimestamp = new Date(updateTimestamp);
		this.events = events;
		this.showLocation = showLocation;
	}
	
	public Date getUpdateTimestamp() {
		return updateTimestamp;
	}

	public void setUpdateTimestamp(Date updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public List<Event> getEvents() {
		return events;
	}

	public void setEvents(List<Event> events) {
		this.events = events;
	}

	public boolean isShowLocation() {
		return showLocation;
	}

	public void setShowLocation(boolean showLocation) {
		this.showLocation = showLocation;
	}

	public String toString() {
		String s = "updateTimestamp=" + this.updateTimestamp + "\n";
		// events must be non-null here, because toString is called on it directly.
		s += "events=" + this.events.toString() + "\n";
		s += "showLocation=" + this.showLocation + "\n";
		
		return s;
	}
}
