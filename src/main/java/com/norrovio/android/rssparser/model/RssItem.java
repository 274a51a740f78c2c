/*
 * Mutable model of one feed entry. The text fields and the publication timestamp are public, and
 * the remaining fields are private behind setters. Enclosures are built up one at a time, and the
 * item can refer to an RssGroup. All fields start at null or 0 until set.
 */
package com.norrovio.android.rssparser.model;

import java.util.ArrayList;

/**
 * One item or entry of a feed. The parser handler writes the public fields directly.
 */
public class RssItem {

	public String title;
	public String description;
	public String content;
	public String image;
	public String link;
	/**
	 * The text date and the timestamp are separate fields, and setting one does not update the
	 * other.
	 */
	public String pubdate;
	/**
	 * Reads 0 until it is set.
	 */
	public long pubdateAsTimestamp;
	public String category;
	private String summary;
	private String subtitle;
	private String updated;
	private String privateId;
	/**
	 * Null until the first addEnclosure or setEnclosures call, so readers must expect null for
	 * items that have no enclosures.
	 */
	private ArrayList<RssEnclosure> enclosures;
	/**
	 * Null unless setGroup is called.
	 */
	private RssGroup group;

	public RssItem() {}

	/**
	 * The list is created with the first enclosure.
	 */
	public void addEnclosure(RssEnclosure enclosure) {
		if (enclosures == null) {
			enclosures = new ArrayList<RssEnclosure>();
		}
		// Duplicates are kept, so adding the same enclosure twice lists it twice.
		enclosures.add(enclosure);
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public long getPubdateAsTimestamp() {
		return pubdateAsTimestamp;
	}

	public void setPubdateAsTimestamp(long pubdateAsTimestamp) {
		this.pubdateAsTimestamp = pubdateAsTimestamp;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	public String getPrivateId() {
		return privateId;
	}

	public void setPrivateId(String privateId) {
		this.privateId = privateId;
	}

	public ArrayList<RssEnclosure> getEnclosures() {
		return enclosures;
	}

	/**
	 * Replaces the whole list and drops any enclosures added before. Passing null makes the next
	 * addEnclosure start a new list.
	 */
	public void setEnclosures(ArrayList<RssEnclosure> enclosures) {
		this.enclosures = enclosures;
	}

	public RssGroup getGroup() {
		return group;
	}

	public void setGroup(RssGroup group) {
		this.group = group;
	}
}
