package com.norrovio.android.dialog.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;

import com.norrovio.android.dialog.R;

/**
 * Defines an onTouch-event that can be assigned to any View.<br>
 * The event determines whether the touch at the view started and stopped.<br>
 * If this is the case, then the activity is closed and a return value 
 * containing negative return code is set to the requested activity.<br>
 * It can be used in any activity.
 * 
 *
 */
public class CheckableAlertDialogNegativeButtonOnTouchListener implements View.OnTouchListener {
	/**
     * The activity  the listener is defined in
     */
	private Activity mActivity;
	
	/**
     * The color how the view should be highlighted while pressing
     */
	private int mHighlightColor;
	
	/**
	 * Whether the current gesture is still over the view. Cleared when a move leaves its bounds
	 * and reset on ACTION_DOWN.
	 */
	private boolean isOverView = true;
	
	/**
	 * Constructor
	 * 
	 * @param activity The activity  the listener is defined in
	 * @param highlightColor The color how the view should be highlighted while pressing
	 */
	public CheckableAlertDialogNegativeButtonOnTouchListener(Activity activity, int highlightColor) {
		mActivity = activity;
		mHighlightColor = highlightColor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = v.getHeight();
		int width = v.getWidth();
		
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			v.setBackgroundColor(mActivity.getResources().getColor(
					mHighlightColor));
			isOverView = true;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Leaving the bounds cancels the press for the whole gesture, even if the finger
			// returns.
			if(event.getX() < 0 || event.getX() > width || event.getY() < 0 || event.getY() > height){
				
				TypedValue tv = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
				
				v.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));
				isOverView = false;
		    }
		}
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			if(isOverView){
				
				TypedValue tv = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
				
				v.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));

				// Looked up on the activity, so its layout must contain a CheckedTextView with id
				// checkable_text. Otherwise ctChecked is null and isChecked() throws.
				CheckedTextView ctChecked = 
						(CheckedTextView) mActivity.findViewById(R.id.checkable_text);
				
				Intent data = new Intent();
				// The checkbox state is returned on cancel too, so the caller gets it whichever
				// button closes the dialog.
				data.putExtra("checkboxSelection", ctChecked.isChecked());
				
				// RESULT_CANCELED still carries data, and must be set before finish().
				mActivity.setResult(Activity.RESULT_CANCELED, data);
				mActivity.finish();
			}
		}
		// Consumes every event so ACTION_UP is delivered to this view.
		return true;
	}
}
