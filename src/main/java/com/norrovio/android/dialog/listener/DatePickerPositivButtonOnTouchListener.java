package com.norrovio.android.dialog.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.norrovio.android.dialog.R;

/**
 * Touch listener for the date picker's confirm button. On release over the view it returns the
 * date given at construction with RESULT_OK.
 */
public class DatePickerPositivButtonOnTouchListener implements View.OnTouchListener {
	/**
     * The activity  the listener is defined in
     */
	private Activity mActivity;
	
	/**
     * The color how the view should be highlighted while pressing
     */
	private int mHighlightColor;
	
	private boolean isOverView = true;
	
	/**
	 * Fixed at construction and returned unchanged. Values picked after this listener is created
	 * are not seen unless a new listener is set.
	 */
	private int year;
	private int month;
	private int day;
	
	/**
	 * Constructor
	 * 
	 * @param activity The activity  the listener is defined in
	 * @param highlightColor The color how the view should be highlighted while pressing
	 * @param year The year returned to the requesting activity
	 * @param month The month returned to the requesting activity
	 * @param day The day returned to the requesting activity
	 */
	public DatePickerPositivButtonOnTouchListener(Activity activity, int highlightColor, int year, int month, int day) {
		mActivity = activity;
		mHighlightColor = highlightColor;
		this.year = year;
		this.month = month;
		this.day = day;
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
				
				Intent data = new Intent();
				// The keys mYear, mMonthOfYear and mDayOfMonth must match what the requesting
				// activity reads.
				data.putExtra("mYear", year);
				data.putExtra("mMonthOfYear", month);
				data.putExtra("mDayOfMonth", day);
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			}
		}
		// Consumes every event so ACTION_UP is delivered to this view.
		return true;
	}
}
