/*
 * Shows a percentage progress dialog whose bar is driven by
 * "com.norrovio.android.dialog.SET_PERCENTAGE" broadcasts. onCreate applies theme, colours and
 * labels from the intent extras and measures the bar's track after its first layout. The receiver
 * scales each percentage to that track width, only ever grows the bar, replaces the current-task
 * text and finishes the activity when a broadcast asks for it. The receiver is registered in
 * onResume and unregistered in onDestroy, while back presses and outside touches are ignored.
 */
package com.norrovio.android.event.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.android.dialog.listener.NegativeButtonOnTouchListener;
import com.norrovio.android.event.R;

public class ExtendedPercentageProgressDialog extends Activity {
	
	/**
	 * Extra key under which a broadcast carries the current task description.
	 */
	public static final String CURRENT_TASK = "currentTask";
	private TextView tvProgressText;
	private TextView tvCurrentTask;
	private int maxWidth;
	private int height;
	/**
	 * Width of the widest bar drawn so far; -1 lets the first update through, even one of zero
	 * width.
	 */
	private int mLastWidth = -1;
	private LinearLayout progressBar;
	private final BroadcastReceiver percentageProgressDialogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			boolean finish = false;
			int width;
			int progress = -1;
			String taskString = "";
			if(extras != null){
			    finish = extras.getBoolean("finishDialog");
			    // getInt returns 0 when the key is missing, so a broadcast without a percentage
			    // leaves the bar unchanged.
			    progress = extras.getInt("newPercentage");
			    taskString = extras.getString(CURRENT_TASK);
			}
			
			if(progress > 0) {
				// Example: with maxWidth 400, progress 25 gives 0.25 and a width of 100; a later
				// 20 gives 80, which is not above 100, so the bar and the percentage text stay as
				// they are.
				double pprogress = (double)progress / (double)100;
				width = (int) (maxWidth * pprogress);
				if(width > mLastWidth) {
					mLastWidth = width;
					progressBar.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
					progressBar.postInvalidate();
					tvProgressText.setText(progress + " " + "%");
				}
			}
			// The task text is replaced on every broadcast; without a CURRENT_TASK extra it
			// becomes null and the TextView shows nothing.
			tvCurrentTask.setText(taskString);
			
			if(finish) {
				// Calls the enclosing activity's finish, which closes the dialog.
				finish();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final LinearLayout progressBarBackground;
		String headline = "";
		String negativeButtonText = "";
		int headlineColor = -1;
		int highlightColor = -1;
		int progressBarColor = -1;
		boolean useLightTheme = false;
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			headlineColor = extras.getInt("headlineColor", -1);
			highlightColor = extras.getInt("highlightColor", -1);
			// No default is given, so a missing extra reads as 0 and the check further down keeps
			// the layout's bar colour.
			progressBarColor = extras.getInt("progressBarColor");
		    headline = extras.getString("headlineText");
		    negativeButtonText = extras.getString("negativeButtonText");
		    useLightTheme = extras.getBoolean("useLightTheme", false);
		}
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if(useLightTheme) {
				setTheme(R.style.Custom_Theme_Dialog_Light);
			} else {
				setTheme(R.style.Custom_Theme_Dialog);
			}
		} else {
			if(useLightTheme) {
				setTheme(R.style.Custom_Theme_Dialog_Holo_Light);
			} else {
				setTheme(R.style.Custom_Theme_Dialog_Holo);
			}
		}
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.extended_percentage_progress_dialog);
		progressBarBackground = (LinearLayout) findViewById(R.id.progressBarBackground);
		// Measure the progress bar track once it has been laid out
		ViewTreeObserver vto = progressBarBackground.getViewTreeObserver(); 
		// The listener removes itself after the first pass, so later layouts don't measure again;
		// until that pass maxWidth is 0 and any broadcast gives a zero-width bar.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        @SuppressWarnings("deprecation")
			@Override 
	        public void onGlobalLayout() { 
	            maxWidth = progressBarBackground.getWidth(); 
	            height = progressBarBackground.getHeight();
	            ViewTreeObserver obs = progressBarBackground.getViewTreeObserver(); 
	            // removeOnGlobalLayoutListener exists only from Jelly Bean on; older versions need
	            // the deprecated name.
	            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	            	obs.removeOnGlobalLayoutListener(this); 
	            } else {
	            	obs.removeGlobalOnLayoutListener(this);
	            }
	        } 
	    });

		TextView tvHeadline = (TextView) findViewById(R.id.headline);
		View topDivider = findViewById(R.id.topDivider);
		TextView tvNegativeButton = (TextView) findViewById(R.id.negativeButton);
		tvCurrentTask = (TextView) findViewById(R.id.currentTaskText);
		tvCurrentTask.setText(R.string.current_task_downloading);
		
		tvProgressText = (TextView) findViewById(R.id.progressText);
		tvProgressText.setText("0 %");
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		// Starts the bar at zero width.
		progressBar.setLayoutParams(new RelativeLayout.LayoutParams(0, height));
		tvProgressText.setText("0 %");
		
		if(!TextUtils.isEmpty(headline)) {
			tvHeadline.setText(headline);
		}
		
		// headlineColor is a colour resource ID; the -1 default, or 0, falls back to holo_blue.
		if(headlineColor > 0) {
			tvHeadline.setTextColor(getResources().getColor(headlineColor));
			topDivider.setBackgroundColor(getResources().getColor(headlineColor));
		} else {
			tvHeadline.setTextColor(getResources().getColor(R.color.holo_blue));
			topDivider.setBackgroundColor(getResources().getColor(R.color.holo_blue));
		}
		
		if(highlightColor < 0) {
			highlightColor = R.color.holo_blue_transparent;
		}
		
		if(progressBarColor > 0) {
			progressBar.setBackgroundColor(getResources().getColor(progressBarColor));
		}
		
		if(!TextUtils.isEmpty(negativeButtonText)) {
			tvNegativeButton.setText(negativeButtonText);
		}
		
		tvNegativeButton.setOnTouchListener(new NegativeButtonOnTouchListener(this, highlightColor));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter("com.norrovio.android.dialog.SET_PERCENTAGE");
		// From API 33 on, a receiver for app broadcasts must say whether other apps may reach it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(percentageProgressDialogReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(percentageProgressDialogReceiver, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(percentageProgressDialogReceiver);
	}
	
	@Override
	public void onBackPressed() {
	    // Empty, so the back key cannot dismiss the progress dialog.
	    return;
	}
	
	// Consume all touches so the dialog is not dismissed from outside
	@Override
	public boolean onTouchEvent (MotionEvent event) {
	    return true;
	}

}
