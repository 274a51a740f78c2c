package com.norrovio.android.dialog.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.constant.DialogConstants;
import com.norrovio.android.dialog.model.ListDialogItem;
import com.norrovio.android.dialog.widget.MultilineTextView;

import java.util.ArrayList;

/**
 * 
 * Adapter to show list of strings in dialog.
 * 
 */
public class ListDialogAdapter extends ArrayAdapter<ListDialogItem> implements View.OnTouchListener {
	
	// private fields
	private Activity mActivity;
	boolean mUseLightTheme;
	/**
	 * True while the finger has stayed inside the row since ACTION_DOWN. ACTION_UP selects the
	 * item only while this is still true.
	 */
	private boolean mIssOverView = true;
	/**
	 * This value is passed to Resources.getColor, so it must be a color resource id, not an ARGB
	 * value.
	 */
	private int mHighlightColor = -1;
	
	/**
	 * single dialog item
	 */
	private static class ViewHolder {
		protected MultilineTextView tvText;
		/**
		 * The item id bound to this row, read by onTouch on ACTION_UP. Rows are recycled, so
		 * getView rewrites it on every bind.
		 */
		protected int id;
	}
	
	/**
	 * constructor
	 * 
	 * @param activity
	 * 			calling activity
	 * @param viewResourceId
	 * 			id of layout xml
	 * @param items
	 * 			items to list
	 * @param useLightTheme
	 * 			flag if light theme should be used
	 * @param highlightColor
	 * 			dialog highlight color			
	 */
	public ListDialogAdapter(Activity activity, int viewResourceId, ArrayList<ListDialogItem> items, boolean useLightTheme, int highlightColor) {
		super(activity, viewResourceId, items);
		mActivity = activity;
		mUseLightTheme=useLightTheme;
		mHighlightColor=highlightColor;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView==null){
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (vi!=null)
				convertView = vi.inflate(R.layout.list_dialog_item, null);
		}
		// A view without a tag has just been inflated. Its holder and touch listener are attached
		// once here, and recycled views keep both through the tag.
		if (convertView.getTag() == null) {
			holder = new ViewHolder();
			
			holder.tvText = (MultilineTextView) convertView.findViewById(R.id.tableRowItemText);
			convertView.setTag(holder);
			convertView.setOnTouchListener(this);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tvText.setMaxLines(2);
		
		holder.tvText.setText(getItem(position).getTitle());
		
		// store id in holder to use it in onTouch event
		holder.id=getItem(position).getId();
		if (getItem(position).showArrow()){
			if(mUseLightTheme) 
				holder.tvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ab_back_holo_light, 0);
			else 
				holder.tvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_ab_back_holo_dark, 0);
		}
		else
			holder.tvText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		return convertView;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = v.getHeight();
		int width = v.getWidth();
		// Coordinates are relative to the row. With a width of 480, an x of -3 or 481 means the
		// finger has left the row, so the highlight is dropped and the later ACTION_UP selects
		// nothing.
		if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
			// set background to highlight color
			v.setBackgroundColor(getContext().getResources().getColor(mHighlightColor));
			mIssOverView=true;
	    }
		else if (event.getAction() ==  MotionEvent.ACTION_MOVE) {
			if ((event.getX()<0) || (event.getX() > width) || (event.getY() < 0) || (event.getY() > height)) {
				// set background back to its original theme
				TypedValue tv = new TypedValue();
				// With resolveRefs true, tv.resourceId is the color resource that the theme's
				// dialogBackground points to.
				getContext().getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
				v.setBackgroundColor(getContext().getResources().getColor(tv.resourceId));
				mIssOverView=false;
			}
		}
		else if (event.getAction() ==  MotionEvent.ACTION_CANCEL) {
			// set background back to its original theme
			TypedValue tv = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
			v.setBackgroundColor(getContext().getResources().getColor(tv.resourceId));
			mIssOverView=false;
	    }
		else if ((event.getAction() ==  MotionEvent.ACTION_UP) && (mIssOverView)) {
			// set background back to its original theme
			TypedValue tv = new TypedValue();
			getContext().getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
			v.setBackgroundColor(getContext().getResources().getColor(tv.resourceId));
			
			// The result carries the item's own id, not its list position, under SELECTED_ITEM.
			Intent data = new Intent();
	    	// add extra to intent
	    	data.putExtra(DialogConstants.SELECTED_ITEM, ((ViewHolder) v.getTag()).id);
	    	// setResult has to come before finish so the result reaches the calling activity.
	    	mActivity.setResult(Activity.RESULT_OK, data);
	    	mActivity.finish();
		}
		
		// ignore all other swipes and touches
		return true;	
	}
}
