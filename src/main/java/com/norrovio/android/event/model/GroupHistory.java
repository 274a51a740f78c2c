/*
 * Immutable record of one navigation step, built by one of two constructors. The first fills the
 * group list and three header texts. The second fills only the category list. The fields that the
 * chosen constructor skips stay null, so a non-null list tells which kind of step this is.
 */
package com.norrovio.android.event.model;

import com.norrovio.android.dialog.model.ListDialogItem;

import java.util.ArrayList;

/**
 * One step of the list navigation history: either a group list with its header texts, or a list
 * of category levels.
 */
public class GroupHistory {

	private ArrayList<Group> list;
	private ArrayList<ListDialogItem> categoryList;
	private String id;
	private String shortTitle;
	private String subtitle;
	private String description;

	/**
	 * Stores the list reference as given and leaves categoryList null.
	 */
	public GroupHistory(ArrayList<Group> list, String id, String shortTitle, String subtitle, String description) {
		this.list = list;
		this.id = id;
		this.shortTitle = shortTitle;
		this.subtitle = subtitle;
		this.description = description;
	}

	/**
	 * In this kind of step, list, shortTitle, subtitle and description all stay null.
	 */
	public GroupHistory(ArrayList<ListDialogItem> categoryList, String id) {
		this.categoryList = categoryList;
		this.id = id;
	}

	public ArrayList<Group> getList() {
		return list;
	}

	public ArrayList<ListDialogItem> getCategoryList() {
		return categoryList;
	}

	public String getId() {
		return id;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDescription() {
		return description;
	}
}
