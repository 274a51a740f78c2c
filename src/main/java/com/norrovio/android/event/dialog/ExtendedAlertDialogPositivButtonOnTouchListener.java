/*
 * Gives the dialog's positive button its press feedback and confirm action. ACTION_DOWN paints the
 * highlight colour, and a move outside the view's bounds restores the theme's dialogBackground
 * colour and cancels the press. ACTION_UP on a press that is still active puts the
 * "preload_images" choice into the activity's own intent, sets it as a RESULT_OK result and
 * finishes the activity. The choice starts from the constructor argument and is updated through
 * setImagePreloadChecked.
 */
package com.norrovio.android.event.dialog;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.norrovio.android.event.R;

public class ExtendedAlertDialogPositivButtonOnTouchListener implements View.OnTouchListener {
	
	private boolean isOverView = true;
	private boolean isImagePreloadChecked = true;
	private Activity mActivity;
	private int mHighlightColor;
	
	public ExtendedAlertDialogPositivButtonOnTouchListener(Activity activity, int highlightColor, boolean isImagePreloadChecked) {
		mActivity = activity;
		mHighlightColor = highlightColor;
		this.isImagePreloadChecked = isImagePreloadChecked;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = v.getHeight();
		int width = v.getWidth();
		
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(mActivity.getResources().getColor(mHighlightColor));
			isOverView = true;
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			// Bounds are in the view's own coordinates: with a width of 200, x = 210 or x = -1
			// counts as outside. Once outside, the press stays cancelled until the next
			// ACTION_DOWN, even if the finger comes back.
			if(event.getX() < 0 || event.getX() > width || event.getY() < 0 || event.getY() > height) {
				TypedValue tv = new TypedValue();
	            // resolveAttribute with resolveRefs true yields the colour resource behind the
	            // theme attribute, which getColor then turns into a colour value.
	            mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
	            v.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));
	            isOverView = false;
			}
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			if(isOverView) {
				TypedValue tv = new TypedValue();
	            mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
	            v.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));
	            Intent intent = mActivity.getIntent();
	            intent.putExtra("preload_images", isImagePreloadChecked);
	            mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
			}
		}
		
		// Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
		// coming to this listener.
		return true;
	}

	public boolean isImagePreloadChecked() {
		return isImagePreloadChecked;
	}

	public void setImagePreloadChecked(boolean isImagePreloadChecked) {
		this.isImagePreloadChecked = isImagePreloadChecked;
	}

}
