/*
 * Empty model type with only a no-argument constructor and no state.
 */
package com.norrovio.android.event.model;

/**
 * An entry of a HistoryContentItem list.
 */
public class ContentListItem {

	public ContentListItem() {}
}
