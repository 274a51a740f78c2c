/*
 * Immutable serializable pair of an int event id and an int item id, both set only by the
 * constructor.
 */
package com.norrovio.android.event.model;

import java.io.Serializable;

/**
 * The part of a favourite that is written to a file: the rest is read again from the database.
 */
public class PersistedFavorite implements Serializable {

	/**
	 * With no declared serialVersionUID, adding or changing fields changes the default one, and
	 * files written before that can no longer be read back.
	 */
	private int eventId;
	private int itemId;

	public PersistedFavorite(int eventId, int itemId) {
		this.eventId = eventId;
		this.itemId = itemId;
	}

	public int getEventId() {
		return eventId;
	}

	public int getItemId() {
		return itemId;
	}
}
