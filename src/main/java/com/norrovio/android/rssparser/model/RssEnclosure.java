/*
 * Mutable holder of an enclosure's url, length and type as strings. They can be reached both
 * through the public fields and through the getters and setters.
 */
package com.norrovio.android.rssparser.model;

/**
 * The enclosure of a feed item, with its attributes as the feed gives them.
 */
public class RssEnclosure {

	public String url;
	/**
	 * Kept as text and never parsed, so a missing or non-numeric length stays exactly as the feed
	 * gave it.
	 */
	public String length;
	public String type;

	public RssEnclosure() {}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
