/*
 * Holds one media group entry: text fields for category, description, keywords, player, title and
 * duration, plus lists of content entries and thumbnails. Both lists start null and are created
 * empty on first get, so callers fill them by adding to the returned list.
 */
package com.norrovio.android.rssparser.model;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;group ref="{http://search.yahoo.com/mrss/}mediaGroup"/>
 *       &lt;/sequence>
 *       &lt;attGroup ref="{http://search.yahoo.com/mrss/}secondaryAttributes"/>
 *       &lt;anyAttribute processContents='lax'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
public class RssGroup {

	protected String category;
	protected List<RssContent> content;
	protected String description;
	protected String keywords;
	protected String player;
	protected List<Thumbnail> thumbnail;
	protected String title;
	protected String duration;

	public String getCategory() {
		return category;
	}

	public void setCategory(String value) {
		this.category = value;
	}

	/**
	 * Returns the live list, so adding to it changes the group. After setContent(null), the next
	 * call makes a new empty list, so this never returns null.
	 */
	public List<RssContent> getContent() {
		if (content == null) {
			content = new ArrayList<RssContent>();
		}
		return this.content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String value) {
		this.keywords = value;
	}

	public String getPlayer() {
		return player;
	}

	public void setPlayer(String value) {
		this.player = value;
	}

	/**
	 * Uses the same lazy creation as getContent, so it never returns null. A list passed to
	 * setThumbnail is returned as is and stays shared with the caller.
	 */
	public List<Thumbnail> getThumbnail() {
		if (thumbnail == null) {
			thumbnail = new ArrayList<Thumbnail>();
		}
		return this.thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getDuration() {
		return this.duration;
	}

	public void setDuration(String value) {
		this.duration = value;
	}
	public void setContent(List<RssContent> content) {
		this.content = content;
	}

	public void setThumbnail(List<Thumbnail> thumbnail) {
		this.thumbnail = thumbnail;
	}

}
