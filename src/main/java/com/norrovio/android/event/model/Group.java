/*
 * Mutable node of a module's group tree that holds display texts, image fields, position, flags,
 * and either child groups or items. Both lists start null. setGroups replaces its reference.
 * setItems creates the item list on its first call and appends on every later call, so the order
 * of calls decides the order of the items.
 */
package com.norrovio.android.event.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of a module. It holds either items or sub-groups.
 */
public class Group {

	private long id;
	private int position;
	private String title;
	private String subtitle;
	private String shortTitle;
	private String description;
	private String content;
	private String imageUrl;
	private String imageData;
	private boolean invisible;
	private boolean deleted;
	/**
	 * Null until setGroups is called, which stores the caller's list itself and not a copy.
	 */
	private List<Group> groups;
	/**
	 * Stays null until setItems is called, which is how a group without items is told apart.
	 */
	private List<Item> items;

	public Group() {}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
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

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public boolean isInvisible() {
		return invisible;
	}

	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	/**
	 * Returns null before any setItems call and the group's own list afterwards. Through the
	 * wildcard type a caller can add nothing but null.
	 */
	public List<? extends Item> getItems() {
		return items;
	}

	/**
	 * Appends the given items, so a group read from several item keys keeps all of them.
	 */
	public void setItems(List<? extends Item> items) {
		// Lazy creation is what leaves items null for groups that never receive items.
		if (this.items == null) {
			this.items = new ArrayList<Item>();
		}
		// The elements are copied, so later changes to the argument list do not show here, and
		// duplicates are kept. A null argument makes addAll throw NullPointerException, but only
		// after the empty list has already been created.
		this.items.addAll(items);
	}
}
