/*
 * Data holder for a file attached to an item: its identity, its owning item, how to fetch and show
 * it, and whether it was deleted. Unlike Address and Category it is not Serializable, so it cannot
 * be put in an intent extra as a Serializable.
 */
package com.norrovio.android.event.model;

public class Attachment {

	private String uuid;
	/**
	 * Numeric id of the item this attachment belongs to.
	 */
	private long item_fk;
	private String title;
	private String url;
	private String mimeType;
	private long filesize;
	private boolean deleted;

	public Attachment() {}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getItem_fk() {
		return item_fk;
	}

	public void setItem_fk(long item_fk) {
		this.item_fk = item_fk;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
