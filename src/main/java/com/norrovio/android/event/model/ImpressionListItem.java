/*
 * Mutable bean for one grid entry. It holds an id, the image as inline data or as a URL, a target
 * URL, media data, a duration string and a video flag. Every field stays null or false until it is
 * set.
 */
package com.norrovio.android.event.model;

/**
 * One image or video of the impressions grid.
 */
public class ImpressionListItem {

	private String id;
	private String imageData;
	private String imageUrl;
	private String url;
	private String mediaData;
	/**
	 * Kept as plain text, with no parsing or unit applied here.
	 */
	private String duration;
	/**
	 * Defaults to false, so an entry is treated as not a video unless setVideo(true) is called.
	 */
	private boolean video;

	public ImpressionListItem() {}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageData() {
		return imageData;
	}

	public void setImageData(String imageData) {
		this.imageData = imageData;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMediaData() {
		return mediaData;
	}

	public void setMediaData(String mediaData) {
		this.mediaData = mediaData;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}
}
