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
 */
public class MultipleChoiceListAdapter extends ArrayAdapter<String> implements View.OnTouchListener {
	
	// private fields
	private ArrayList<Integer> mLastSelectedItems;
	/**
	 * True while the finger has stayed inside the row since ACTION_DOWN. A selection toggles only
	 * on ACTION_UP while this is still true.
	 */
	private boolean mIssOverView = true;
	private int mHighlightColor = -1;
	private boolean mUseLightTheme;

	/**
	 * single dialog item
	 */
	private static class ViewHolder {
		protected CheckedTextView checkedTextView;
		/**
		 * The list position bound to this row, rewritten on every bind because rows are recycled.
		 * onTouch uses it to update the selected positions.
		 */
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
	 *          dialog highlight color
	 * @param lastSelectedItems
	 * 			initially selected item positions
	 */
	public MultipleChoiceListAdapter(Context context, int viewResourceId, ArrayList<String> items, boolean useLightTheme, int highlightColor, ArrayList<Integer> lastSelectedItems) {
		super(context, viewResourceId, items);
		mHighlightColor=highlightColor;
		mUseLightTheme=useLightTheme;
		// The caller's list is kept as is. onTouch adds and removes positions in that same list,
		// and getSelectedItems returns it.
		mLastSelectedItems=lastSelectedItems;
	}
	
	/**
	 * Returns the live list of checked positions, in the order they were checked.
	 */
	public ArrayList<Integer> getSelectedItems() {
		return mLastSelectedItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView==null) {
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (vi!=null)
				convertView = vi.inflate(R.layout.multiple_choice_dialog_item, null);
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
		
		// store position in holder to use it in onTouch event
		holder.position=position;
		
		// Both branches set the check state because a recycled view still carries the previous
		// row's state.
		if(mLastSelectedItems.contains(position)) {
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
			ViewHolder holder = (ViewHolder) v.getTag();
			// The row toggles first, and its new state then decides whether to add or remove,
			// which keeps the list in step with the checkbox.
			holder.checkedTextView.toggle();
    		if (holder.checkedTextView.isChecked()) {
    			mLastSelectedItems.add(holder.position);
    		}
    		else {
    			// Integer.valueOf forces remove(Object). With remove(int), unchecking 0 in the
    			// list [3, 0] would drop the element at index 0, which is 3.
    			mLastSelectedItems.remove(Integer.valueOf(holder.position));
    		}
		}
		// ignore all other swipes and touches
		return true;			
	}	
}
