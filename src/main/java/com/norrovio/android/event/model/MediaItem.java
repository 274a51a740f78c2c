/*
 * Extends Item with media fields (a numeric media type, duration, media URL, MD5 hash text and a
 * media data string), routes saving to DatabaseUpdater.updateMediaItem, and renders a key=value
 * dump through toString.
 */
package com.norrovio.android.event.model;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.norrovio.android.event.sync.DatabaseUpdater;

import java.util.List;

public class MediaItem extends Item {
	
	/**
	 * A numeric code rather than an enum; this class gives its values no meaning and does no
	 * checking.
	 */
	private long mediaType;
	private String duration;
	private String mediaUrl;
	/**
	 * Stored as plain text; no hash is computed or compared here.
	 */
	private String md5Hash;
	
	/**
	 * Has a getter and a setter but is not written by toString, so dumps do not show it.
	 */
	private String mediaData;
		
	/**
	 * Emits one newline-terminated key=value line per field; null values print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("id="+getId()+"\n");
		ret.append("shortTitle="+getShortTitle()+"\n");
		ret.append("exhibitionStand="+getExhibitionStand()+"\n");
		ret.append("mediaType="+mediaType+"\n");
		ret.append("content="+getContent()+"\n");
		ret.append("title="+getTitle()+"\n");
		ret.append("duration="+duration+"\n");
		ret.append("description="+getDescription()+"\n");
		ret.append("subtitle="+getSubtitle()+"\n");
		ret.append("relImageUrl="+getRelImageUrl()+"\n");
		ret.append("mediaUrl="+mediaUrl+"\n");
		ret.append("md5Hash="+md5Hash+"\n");
		ret.append("imageUrl="+getImageUrl()+"\n");
		ret.append("deleted="+isDeleted()+"\n");
		return ret.toString();
	}
	
	/**
	 * Delegates to DatabaseUpdater.updateMediaItem with this item and the shared ops list;
	 * exceptions propagate unchanged.
	 */
	@Override
	public void updateItem(long eventId, long groupId, Context context, List<ContentProviderOperation> ops) throws Exception{
		DatabaseUpdater.updateMediaItem(eventId, groupId, this, context, ops);
	}

	public long getMediaType() {
		return mediaType;
	}

	public void setMediaType(long mediaType) {
		this.mediaType = mediaType;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getMd5Hash() {
		return md5Hash;
	}

	public void setMd5Hash(String md5Hash) {
		this.md5Hash = md5Hash;
	}

	public String getMediaData() {
		return mediaData;
	}

	public void setMediaData(String mediaData) {
		this.mediaData = mediaData;
	}
}
