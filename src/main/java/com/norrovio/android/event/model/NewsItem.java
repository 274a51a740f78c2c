/*
 * Adds two date strings to Item for news entries and persists them through
 * DatabaseUpdater.updateNewsItem. toString writes the common Item fields plus date as key=value
 * lines.
 */
package com.norrovio.android.event.model;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.norrovio.android.event.sync.DatabaseUpdater;

import java.util.List;

public class NewsItem extends Item{
	
	/**
	 * Both date fields are plain strings; nothing here converts date into formattedDate, so each
	 * must be set on its own.
	 */
	private String date;
	private String formattedDate;
	
	/**
	 * Unlike the other item dumps, this one includes the inherited invisible flag; formattedDate
	 * is not written.
	 */
	@Override
	public String toString() {
		StringBuilder ret = new StringBuilder();
		ret.append("id="+getId()+"\n");
		ret.append("shortTitle="+getShortTitle()+"\n");
		ret.append("invisible="+isInvisible()+"\n");
		ret.append("exhibitionStand="+getExhibitionStand()+"\n");
		ret.append("date="+date+"\n");
		ret.append("content="+getContent()+"\n");
		ret.append("title="+getTitle()+"\n");
		ret.append("description="+getDescription()+"\n");
		ret.append("subtitle="+getSubtitle()+"\n");
		ret.append("relImageUrl="+getRelImageUrl()+"\n");
		ret.append("imageUrl="+getImageUrl()+"\n");
		ret.append("deleted="+isDeleted()+"\n");		
		return ret.toString();
	}
	
	/**
	 * Forwards to DatabaseUpdater.updateNewsItem with the ids, context and caller's ops list; its
	 * exceptions reach the caller.
	 */
	@Override
	public void updateItem(long eventId, long groupId, Context context, List<ContentProviderOperation> ops) throws Exception{
		DatabaseUpdater.updateNewsItem(eventId, groupId, this, context, ops);
	}
	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getFormattedDate() {
		return formattedDate;
	}
	public void setFormattedDate(String formattedDate) {
		this.formattedDate = formattedDate;
	}
}
