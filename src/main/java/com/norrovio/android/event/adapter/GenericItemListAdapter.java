/*
 * Wraps model items in per-type row objects and serves them to a list view. The constructor
 * converts each item once, picking a GenericItemEntry view class by the item's runtime class.
 * Items matching none of the listed classes are skipped, so positions count converted entries, not
 * input items. getView and getItemViewType then hand each position to its entry, which builds or
 * reuses its own row.
 */
package com.norrovio.android.event.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrovio.android.event.adapter.model.GenericItemEntry;
import com.norrovio.android.event.adapter.view.AdItemView;
import com.norrovio.android.event.adapter.view.ContentItemView;
import com.norrovio.android.event.adapter.view.EventItemView;
import com.norrovio.android.event.adapter.view.MapItemView;
import com.norrovio.android.event.adapter.view.MediaItemView;
import com.norrovio.android.event.adapter.view.NewsItemView;
import com.norrovio.android.event.adapter.view.PartyReferentItemView;
import com.norrovio.android.event.adapter.view.RouteItemView;
import com.norrovio.android.event.enumeration.ItemType;
import com.norrovio.android.event.model.AdItem;
import com.norrovio.android.event.model.ContentItem;
import com.norrovio.android.event.model.EventInfo;
import com.norrovio.android.event.model.EventItem;
import com.norrovio.android.event.model.Item;
import com.norrovio.android.event.model.MapItem;
import com.norrovio.android.event.model.MediaItem;
import com.norrovio.android.event.model.NewsItem;
import com.norrovio.android.event.model.PartyItem;
import com.norrovio.android.event.model.RouteItem;

import java.util.ArrayList;

public class GenericItemListAdapter extends BaseAdapter {

	/**
	 * Filled only by the constructor; nothing here changes it afterwards, so the count is fixed
	 * once the adapter is built.
	 */
	private ArrayList<GenericItemEntry> mItemList = new ArrayList<GenericItemEntry>();
	
	
	public GenericItemListAdapter(Activity activity, ArrayList<? extends Item> itemList, EventInfo eventInfo) {
		super();

		if(itemList != null) {
			// The first matching instanceof wins. A null list gives an empty adapter.
			for(Item item : itemList) {
				if(item instanceof ContentItem) {
					mItemList.add(new ContentItemView(activity, LayoutInflater.from(activity), (ContentItem) item, eventInfo));
				} else if (item instanceof EventItem) {
					mItemList.add(new EventItemView(activity, LayoutInflater.from(activity), (EventItem) item, eventInfo));
				} else if (item instanceof PartyItem) {
					mItemList.add(new PartyReferentItemView(activity, LayoutInflater.from(activity), (PartyItem) item, eventInfo));
				} else if (item instanceof NewsItem) {
					mItemList.add(new NewsItemView(activity, LayoutInflater.from(activity), (NewsItem) item, eventInfo));
				} else if (item instanceof MapItem) {
					mItemList.add(new MapItemView(activity, LayoutInflater.from(activity), (MapItem) item, eventInfo));
				} else if (item instanceof RouteItem) {
					// Route and media rows are built without the event info, unlike the other
					// kinds.
					mItemList.add(new RouteItemView(activity, LayoutInflater.from(activity), (RouteItem) item));
				} else if (item instanceof MediaItem) {
					mItemList.add(new MediaItemView(activity, LayoutInflater.from(activity), (MediaItem) item));
				} else if (item instanceof AdItem) {
					mItemList.add(new AdItemView(activity, LayoutInflater.from(activity), (AdItem) item, eventInfo));
				}
			}
		} 
	}
	
	@Override
	public int getViewTypeCount() {
		// One view type per ItemType constant; each entry's getViewType must fall between 0 and
		// this count minus one, as the list view requires.
		return ItemType.values().length;
	}
	
	@Override
	public int getItemViewType(int position) {
		return mItemList.get(position).getViewType();
	}
	
	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns the position itself, boxed, rather than the entry or the model item.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// The list view only passes back a recycled view with the same view type, so each entry
		// gets either null or a row of its own kind to reuse.
		return mItemList.get(pos).getView(convertView);
	}

}
