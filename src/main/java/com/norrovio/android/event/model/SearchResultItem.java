/*
 * Mutable bean for one search hit: a numeric id, a text privateId, title, subtitle, content, date
 * and image strings, a fairId string and an int moduleId.
 */
package com.norrovio.android.event.model;

/**
 * One hit of the full-text search. RSS hits have id -1 and carry their display data here.
 */
public class SearchResultItem {

	/**
	 * Defaults to 0, so a hit carries the -1 RSS marker only after an explicit setId(-1).
	 */
	private long id;
	private String privateId;
	private String title;
	private String subTitle;
	private String content;
	/**
	 * Kept as text. Nothing here parses the date or uses it for ordering.
	 */
	private String date;
	private String image;
	private String fairId;
	/**
	 * An int here, while Module stores its id as a long.
	 */
	private int moduleId;

	public SearchResultItem() {}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPrivateId() {
		return privateId;
	}

	public void setPrivateId(String privateId) {
		this.privateId = privateId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getFairId() {
		return fairId;
	}

	public void setFairId(String fairId) {
		this.fairId = fairId;
	}

	public int getModuleId() {
		return moduleId;
	}

	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
}
