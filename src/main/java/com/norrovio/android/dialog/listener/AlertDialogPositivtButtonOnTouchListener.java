package com.norrovio.android.dialog.listener;

import android.app.Activity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.norrovio.android.dialog.R;

/**
 * Defines an onTouch-event that can be assigned to any View.<br>
 * The event determines whether the touch at the view started and stopped.<br>
 * If this is the case, then the activity is closed and a return value 
 * containing positive return code is set to the requested activity.<br>
 * It can be used in any activity.
 * 
 *
 */
public class AlertDialogPositivtButtonOnTouchListener implements View.OnTouchListener {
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
	 * and set again on each ACTION_DOWN.
	 */
	private boolean isOverView = true;
	
	/**
	 * Constructor
	 * 
	 * @param activity The activity  the listener is defined in
	 * @param highlightColor The color how the view should be highlighted while pressing
	 */
	public AlertDialogPositivtButtonOnTouchListener(Activity activity, int highlightColor) {
		mActivity = activity;
		mHighlightColor = highlightColor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = v.getHeight();
		int width = v.getWidth();
		
		// mHighlightColor is a color resource id passed to getColor, not an ARGB value.
		if (event.getAction() == MotionEvent.ACTION_DOWN){
			v.setBackgroundColor(mActivity.getResources().getColor(
					mHighlightColor));
			isOverView = true;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Once the finger leaves the bounds, the press is dropped for the rest of the gesture.
			// Moving back in does not restore it.
			if(event.getX() < 0 || event.getX() > width || event.getY() < 0 || event.getY() > height){
				
				TypedValue tv = new TypedValue();
				// Restores the theme's dialogBackground. With resolveRefs true, resourceId names
				// the color resource behind the attribute.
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
				// The result must be set before finish() so the caller receives RESULT_OK in
				// onActivityResult.
				mActivity.setResult(Activity.RESULT_OK);
				mActivity.finish();
			}
		}
		// Every event is consumed, so the view keeps receiving the gesture up to ACTION_UP.
		return true;
	}
}
