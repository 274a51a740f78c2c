/*
 * Serializable data holder for one category: display texts and images, a sort position, a
 * reference to an item, a promoted flag and a deleted flag. Because equals is not overridden, a
 * copy restored from serialization, such as one read back from an intent extra, is a new object
 * and never equals the original.
 */
package com.norrovio.android.event.model;

import java.io.Serializable;

/**
 * equals is not overridden: categories are compared by identity.
 */
public class Category implements Serializable {

	private long id;
	/**
	 * A long sort key; nothing here orders categories by it.
	 */
	private long position;
	private String title;
	private String subtitle;
	private String description;
	private String imageUrl;
	private String imageData;
	/**
	 * Kept as a String, unlike the numeric id fields of this class.
	 */
	private String itemFk;
	private boolean promoted;
	private boolean deleted;

	public Category() {}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageData() {
		return imageData;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	public String getItemFk() {
		return itemFk;
	}

	public void setItemFk(String itemFk) {
		this.itemFk = itemFk;
	}

	public boolean isPromoted() {
		return promoted;
	}

	public void setPromoted(boolean promoted) {
		this.promoted = promoted;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
