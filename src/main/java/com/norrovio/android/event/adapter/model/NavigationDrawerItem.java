/*
 * Plain mutable bean holding one entry's numeric id, tag, title, position, icon resource id,
 * optional logo bitmap and an extras bundle, with a getter and setter for each. Neither
 * constructor sets extras, so it stays null until setExtras is called. The five-argument
 * constructor also leaves logo null.
 */
package com.norrovio.android.event.adapter.model;

import android.graphics.Bitmap;
import android.os.Bundle;

public class NavigationDrawerItem {

	private int id;
	private String title;
	private String tag;
	private Bundle extras;
	private int position;
	private int iconResId;
	private Bitmap logo;
	
	/**
	 * Tag precedes title in the parameter list. Both are Strings, so passing them in the other
	 * order compiles without complaint.
	 */
	public NavigationDrawerItem(int id, String tag, String title, int pos, int resourceId) {
		this.id = id;
		this.title = title;
		this.tag = tag;
		this.position = pos;
		this.iconResId = resourceId;
	}
	
	public NavigationDrawerItem(int id, String tag, String title, int pos, int resourceId, Bitmap logo) {
		this.id = id;
		this.title = title;
		this.tag = tag;
		this.position = pos;
		this.iconResId = resourceId;
		this.logo = logo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Bundle getExtras() {
		return extras;
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public Bitmap getLogo() {
		return logo;
	}

	public void setLogo(Bitmap logo) {
		this.logo = logo;
	}
	
}
