/*
 * Builds navigation drawer rows from a list of drawer items, choosing for each item between a logo
 * row and a labelled row with an icon. The adapter keeps its own reference to the item list and
 * serves the count and items from it. It also keeps a fixed table from drawer position code to a
 * default icon, used when an item has no icon of its own. getView inflates a new row on every call
 * rather than reusing convertView, so no holder is kept, and the item is stored as the row's tag.
 */
package com.norrovio.android.event.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.android.event.R;
import com.norrovio.android.event.constant.NavDrawerConstants;
import com.norrovio.android.event.adapter.model.NavigationDrawerItem;

import java.util.ArrayList;
import java.util.HashMap;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationDrawerItem> {

	/**
	 * The same list passed to the superclass; counts and lookups go through this reference.
	 */
	private ArrayList<NavigationDrawerItem> mObjects;
	private HashMap<Integer, Integer> mIconMap = new HashMap<Integer, Integer>();
	
	public NavigationDrawerAdapter(Context context, int resource, ArrayList<NavigationDrawerItem> objects) {
		super(context, resource, objects);
		mObjects = objects;
		// drawer position code -> default icon
		mIconMap.put(1,  R.drawable.ic_nd_kongress);
		mIconMap.put(2,  R.drawable.ic_nd_aussteller);
		mIconMap.put(3,  R.drawable.ic_nd_karte);
		mIconMap.put(4,  R.drawable.ic_nd_karte);
		mIconMap.put(5,  R.drawable.ic_nd_news);
		mIconMap.put(6,  R.drawable.ic_nd_programm);
		mIconMap.put(7,  R.drawable.ic_nd_anreise);
		mIconMap.put(8,  R.drawable.ic_nd_kontakt);
		mIconMap.put(9,  R.drawable.ic_nd_impressionen);
		mIconMap.put(10, R.drawable.ic_nd_tickets);
	}
	
	@Override
	public int getCount(){
		// A null list yields an empty drawer rather than an exception.
		return mObjects == null ? 0 : mObjects.size();
	}

	@Override
	public NavigationDrawerItem getItem(int position) {
		// Positions past the end of mObjects fall through to the superclass lookup.
		return mObjects != null && position < mObjects.size() ? mObjects.get(position) : super.getItem(position);
	}
	
	@SuppressLint("ViewHolder")
	@Override
	@NonNull
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.nav_drawer_list_item, parent, false);
		TextView menuLabel = (TextView)view.findViewById(R.id.tvNavDrawerListItem);
		FrameLayout flFairDetail = (FrameLayout)view.findViewById(R.id.flFairDetail);
		ImageView ivFairDetail = (ImageView)view.findViewById(R.id.ivFairDetail);
		
		NavigationDrawerItem item = getItem(position);
		if (item != null) {
			// the fair details entry shows the logo instead of a label when one is available
			if (item.getId() == NavDrawerConstants.ID_FAIR && item.getLogo() != null) {
				menuLabel.setVisibility(View.GONE);
				flFairDetail.setVisibility(View.VISIBLE);
				ivFairDetail.setImageBitmap(item.getLogo());
			} else {
				flFairDetail.setVisibility(View.GONE);
				menuLabel.setVisibility(View.VISIBLE);
				menuLabel.setText(item.getTitle());
				// An explicit icon id above 0 wins; otherwise a position above 0 looks up the
				// default table, so position 5 gives ic_nd_news. Position 0 or 11 with no icon id
				// leaves iconResId null, and the label gets no left drawable.
				Integer iconResId = null;
				if (item.getIconResId() > 0) {
					iconResId = item.getIconResId();
				} else if(item.getPosition() > 0){
					iconResId = mIconMap.get(item.getPosition());
				}
				if (iconResId != null) {
					menuLabel.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
				} else {
					menuLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}
			}
			// The tag is set only when an item exists, so callers reading it get the bound
			// NavigationDrawerItem.
			view.setTag(item);
		}
		return view;
	}	
	
}
