/*
 * Item subtype that adds no fields; its updateItem passes itself, both ids, the context and the
 * operations list to DatabaseUpdater.updateContentItem.
 */
package com.norrovio.android.event.model;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.norrovio.android.event.sync.DatabaseUpdater;

import java.util.List;

public class ContentItem extends Item {
	
	public ContentItem(){}
	
	@Override
	public void updateItem(long eventId, long groupId, Context context, List<ContentProviderOperation> operations) throws Exception {
		DatabaseUpdater.updateContentItem(eventId, groupId, this, context, operations);
	}
}
