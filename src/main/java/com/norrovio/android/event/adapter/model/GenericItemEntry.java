/*
 * List entries implement this to bind their own row and name its view type.
 */
package com.norrovio.android.event.adapter.model;

import android.view.View;

public interface GenericItemEntry {
	public View getView(View convertView);
	public int getViewType();
}
