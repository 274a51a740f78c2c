/*
 * Pairs one list of ContentListItem with an id, a title and a flag saying whether it is the
 * initial group list.
 */
package com.norrovio.android.event.model;

import java.util.ArrayList;

public class HistoryContentItem {
	
	private ArrayList<ContentListItem> list;
	private boolean isInitialGroupList;
	private String id;
	private String title;
	
	
	public HistoryContentItem (ArrayList<ContentListItem> list, boolean isInitialGroupList, String id, String title) {
		// The list is kept by reference, so changes made through the caller's list or through
		// getList show up here.
		this.list = list;
		this.isInitialGroupList = isInitialGroupList;
		this.id = id;
		this.title = title;
	}
	
	public ArrayList<ContentListItem> getList() {
		return list;
	}

	public void setList(ArrayList<ContentListItem> list) {
		this.list = list;
	}

	public boolean isInitialGroupList() {
		return isInitialGroupList;
	}

	public void setInitialGroupList(boolean isInitialGroupList) {
		this.isInitialGroupList = isInitialGroupList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
