/*
 * Holds one parsed feed: its title, its publication date and its items in insertion order. Callers
 * can loop over the items directly with for-each.
 */
package com.norrovio.android.rssparser.model;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class is aimed to save the elements of the feed
 * 
 */
public class RssFeed implements Iterable<RssItem> {

	public static final String TAG = "RssFeed";

	public String title = null;
	public String pubdate = null;
	public ArrayList<RssItem> itemlist = null;

	public RssFeed() {
		itemlist = new ArrayList<RssItem>();
	}

	public void addItem(RssItem item) {
		itemlist.add(item);
	}

	/**
	 * Returns the live list, not a copy, so a caller's changes show up in the feed.
	 */
	public ArrayList<RssItem> getAllItems() {
		return itemlist;
	}

	public RssItem get(int i) {
		return itemlist.get(i);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public ArrayList<RssItem> getItemlist() {
		return itemlist;
	}

	/**
	 * Accepts null, after which size, get, addItem and iteration throw NullPointerException.
	 */
	public void setItemlist(ArrayList<RssItem> itemlist) {
		this.itemlist = itemlist;
	}

	public int size() {
		return itemlist.size();
	}

	@Override
	public Iterator<RssItem> iterator() {
		return itemlist.iterator();
	}

}
