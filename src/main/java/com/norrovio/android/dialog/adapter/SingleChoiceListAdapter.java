package com.norrovio.android.dialog.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.norrovio.android.dialog.R;

import java.util.ArrayList;

/**
 * 
 * Adapter to show list of strings with checkboxes in dialog.
 * 
 */
public class SingleChoiceListAdapter extends ArrayAdapter<String> implements View.OnTouchListener {
	
	// private fields
	private int mHighlightColor = -1;
	/**
	 * The position of the checked row, or -1 for none. getSelectedItemId returns this position,
	 * not an item id.
	 */
	private int mLastChecked = -1;
	private boolean mIssOverView = true;
	private boolean mUseLightTheme;
	/**
	 * The view currently shown as checked, so a new selection can uncheck it directly without
	 * rebinding the list.
	 */
	private CheckedTextView mLastSelectedView;
	
	/**
	 * single dialog item
	 */
	private static class ViewHolder {
		protected CheckedTextView checkedTextView;
		protected int position;
	}
	
	/**
	 * constructor
	 * 
	 * @param context
	 * 			context of calling activity
	 * @param viewResourceId
	 * 			id of xml file
	 * @param items
	 * 			items to list
	 * @param useLightTheme
	 * 			flag if light theme should be used
	 * @param highlightColor
	 * 			dialog highlight color
	 * @param lastSelected
	 * 			last selected item
	 */
	public SingleChoiceListAdapter(Context context, int viewResourceId, ArrayList<String> items, boolean useLightTheme, int highlightColor, int lastSelected) {
		super(context, viewResourceId, items);
		mHighlightColor=highlightColor;
		mUseLightTheme=useLightTheme;
		mLastChecked=lastSelected;
	}
	
	public int getSelectedItemId() {
		return mLastChecked;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView==null){
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (vi!=null)
				convertView = vi.inflate(R.layout.single_choice_dialog_item, null);
		}
		
		if (convertView.getTag() == null) {
			holder = new ViewHolder();
			holder.checkedTextView = (CheckedTextView) convertView.findViewById(R.id.tableRowItemText);
			if (mUseLightTheme) {
				holder.checkedTextView.setCheckMarkDrawable(R.drawable.btn_radio_holo_light);
			}
			convertView.setOnTouchListener(this);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkedTextView.setText(getItem(position));
		holder.position=position;

		// Binding the checked row records its view for onTouch. Both branches set the state
		// because recycled views keep the previous row's check.
		if(position == mLastChecked) {
			mLastSelectedView=holder.checkedTextView;
			holder.checkedTextView.setChecked(true);
		}
		else {
			holder.checkedTextView.setChecked(false);
		}
		return convertView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = v.getHeight();
		int width = v.getWidth();
		if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
			// set background to highlight color
			v.setBackgroundColor(getContext().getResources().getColor(mHighlightColor));
			mIssOverView=true;
	    }
		else if (event.getAction() ==  MotionEvent.ACTION_MOVE) {
			if ((event.getX()<0) || (event.getX() > width) || (event.getY() < 0) || (event.getY() > height)) {
				// set background back to its original theme
				TypedValue tv = new TypedValue();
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
			// The previous row is unchecked before the touched row is checked, so at most one
			// visible row shows as checked.
			if (mLastSelectedView != null) {
				mLastSelectedView.setChecked(false);
			}
			ViewHolder holder = (ViewHolder) v.getTag();
			// Storing the position lets later getView calls check the right row after scrolling.
			mLastChecked=holder.position;
			holder.checkedTextView.setChecked(true);
			mLastSelectedView = (CheckedTextView) v.findViewById(R.id.tableRowItemText);
		}
		// ignore all other swipes and touches
		return true;
	}	
}
