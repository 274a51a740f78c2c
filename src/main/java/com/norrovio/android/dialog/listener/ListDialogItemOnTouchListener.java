package com.norrovio.android.dialog.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrovio.android.dialog.R;

/**
 * Defines an onTouch-event that can be assigned to any View.<br>
 * The event determines whether the touch at the view started and stopped.<br>
 * If this is the case, then the activity is closed and a return value 
 * containing the id of the selected last tableRow is set to the requested activity.<br><br>
 * This listener is to be used only in the activity ListDialog
 * 
 *
 */
public class ListDialogItemOnTouchListener implements View.OnTouchListener {
	/**
     * The activity  the listener is defined in
     */
	private Activity mActivity;
	
	/**
     * The color how the view should be highlighted while pressing
     */
	private int mHighlightColor;
	
	/**
	 * Whether the current gesture is still over the row. Cleared by moving out or by
	 * ACTION_CANCEL, and reset on ACTION_DOWN.
	 */
	private boolean isOverView = true;
	
	/**
	 * Constructor
	 * 
	 * @param activity The activity  the listener is defined in
	 * @param highlightColor The color how the view should be highlighted while pressing
	 */
	public ListDialogItemOnTouchListener(Activity activity, int highlightColor) {
		mActivity = activity;
		mHighlightColor = highlightColor;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int height = v.getHeight();
		int width = v.getWidth();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			v.setBackgroundColor(mActivity.getResources().getColor(
					mHighlightColor));
			isOverView = true;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Leaving the row's bounds drops the press for the rest of the gesture.
			if(event.getX() < 0 || event.getX() > width || event.getY() < 0 || event.getY() > height){
				
				TypedValue tv = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
				
				v.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));
				
				isOverView = false;
		    }
		}
		
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			
			// A cancelled gesture, for example when a scrolling parent intercepts it, clears the
			// highlight. It also blocks any selection, since ACTION_UP will then find isOverView
			// false.
			TypedValue tv = new TypedValue();
			mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
			
			v.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));
			
			isOverView = false;
	    }
		
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if(isOverView){
				
				TypedValue tv = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
				
				v.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));
				
				// The row must contain a tableRowItemText view that carries the item id as an
				// Integer tag.
				TextView textView =
						(TextView) v.findViewById(R.id.tableRowItemText);
				
				// A missing tag makes the unboxing throw NullPointerException, and a non-Integer
				// tag throws ClassCastException.
				int itemId = (Integer) textView.getTag();
				
				Intent data = new Intent();
				data.putExtra("selectedItem", itemId);
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			}
		}
		// Consumes every event so this row keeps the gesture through ACTION_UP or ACTION_CANCEL.
		return true;
	}
}
