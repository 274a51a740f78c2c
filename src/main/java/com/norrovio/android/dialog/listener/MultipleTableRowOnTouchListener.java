package com.norrovio.android.dialog.listener;

import android.app.Activity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;

import com.norrovio.android.dialog.R;

/**
 * Defines an onTouch-event that can be assigned to any View.<br>
 * The event determines whether the touch at the view started and stopped.<br>
 * If this is the case, then the state of the checkbox that is in the TableRow is changed.
 * 
 *
 */
public class MultipleTableRowOnTouchListener implements View.OnTouchListener {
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
	public MultipleTableRowOnTouchListener(Activity activity, int highlightColor) {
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
			// Leaving the row's bounds drops the press, so lifting the finger later does not
			// toggle.
			if(event.getX() < 0 || event.getX() > width || event.getY() < 0 || event.getY() > height){
				
				TypedValue tv = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
				
				v.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));
				isOverView = false;
		    }
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			
			// A cancelled gesture, for example one taken over by a scrolling parent, clears the
			// highlight and prevents the toggle.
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
				// The row must contain a CheckedTextView with id tableRowItemText, or the toggle
				// throws.
				CheckedTextView textView =
						(CheckedTextView) v.findViewById(R.id.tableRowItemText);
				// Only flips the check state. No result is set and the activity stays open, so the
				// state is read later when the dialog is confirmed.
				textView.toggle();
			}
		}
		return true;
	}
}
