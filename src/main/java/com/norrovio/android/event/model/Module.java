/*
 * Mutable bean for one module of an event: id, position, title, description, label, image URL, a
 * deleted flag and its groups. Fields start at their defaults. The groups field stays null until
 * setGroups stores the caller's list reference.
 */
package com.norrovio.android.event.model;

import java.util.List;

/**
 * One section of an event (for example news or exhibitors), holding its groups.
 */
public class Module {

	private long id;
	private int position;
	private String title;
	private String description;
	private String label;
	private String imageUrl;
	/**
	 * Only a flag. Nothing here removes the module or its groups.
	 */
	private boolean deleted;
	private List<Group> groups;

	public Module() {}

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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
}
