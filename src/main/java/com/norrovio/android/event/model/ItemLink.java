/*
 * Mutable pair of two long item ids. Both start at 0, and nothing here checks that either id
 * belongs to an existing item.
 */
package com.norrovio.android.event.model;

/**
 * A link from the item with id to the item with relId.
 */
public class ItemLink {

	private long id;
	private long relId;

	public ItemLink() {}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getRelId() {
		return relId;
	}

	public void setRelId(long relId) {
		this.relId = relId;
	}
}
