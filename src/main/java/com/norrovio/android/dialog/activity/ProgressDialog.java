/*
 * Shows a dialog-styled activity with an optional headline, a message and two animated indicator
 * images. It closes on a dismiss broadcast, on pause, or on a back press when cancelable. onCreate
 * sets RESULT_OK up front, so every way of closing reports OK except a back press on a cancelable
 * dialog, which reports RESULT_CANCELED. The receiver is registered in onResume and unregistered
 * in onDestroy.
 */
package com.norrovio.android.dialog.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.listener.NegativeButtonOnTouchListener;

public class ProgressDialog extends Activity {

	/**
	 * Read from the "cancable" extra. It decides whether the negative button is shown and whether
	 * the back key closes the dialog.
	 */
	private boolean mIsCancelable = false;
	private ImageView indicator;
	private ImageView indicator2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		String title = "";
		String text = "";
		int headlineColor = -1;
		int highlightColor = -1;
		boolean useLightTheme = false;

		// Requests a 32-bit RGBA window surface before any content is created.
		getWindow().getAttributes().format = PixelFormat.RGBA_8888;

		// Set before anything else, so a finish from onPause or from the receiver hands RESULT_OK
		// to the caller.
		setResult(Activity.RESULT_OK);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			title = b.getString("headlineText");
			text = b.getString("progressDialogText");
			headlineColor = b.getInt("headlineColor", -1);
			highlightColor = b.getInt("highlightColor", -1);
			useLightTheme = b.getBoolean("useLightTheme", false);
			mIsCancelable = b.getBoolean("cancable", false);
		}

		// -1 means none was supplied; the fallback is a color resource id that is passed
		// unresolved to the button listener.
		if (highlightColor < 0) {
			highlightColor = R.color.holo_blue_transparent;
		}

		// The theme must be chosen before super.onCreate and setContentView to affect the window
		// and its views.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (useLightTheme) {
				setTheme(R.style.Custom_Theme_Dialog_Light);
			} else {
				setTheme(R.style.Custom_Theme_Dialog);
			}
		} else {
			if (useLightTheme) {
				setTheme(R.style.Custom_Theme_Dialog_Holo_Light);
			} else {
				setTheme(R.style.Custom_Theme_Dialog_Holo);
			}
		}

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);

		TextView tvTitle = (TextView) findViewById(R.id.headline);
		TextView tvText = (TextView) findViewById(R.id.text);
		View topDivider = findViewById(R.id.topDivider);
		indicator = (ImageView) findViewById(R.id.indicator);
		indicator2 = (ImageView) findViewById(R.id.indicator2);

		// The button and its divider are null-checked so that a layout without them still works;
		// they become visible only for a cancelable dialog.
		if (mIsCancelable) {
			View buttonDivider = findViewById(R.id.botDivider);
			View negativeButton = findViewById(R.id.negativeButton);

			if (buttonDivider != null) {
				buttonDivider.setVisibility(View.VISIBLE);
			}

			if (negativeButton != null) {
				negativeButton.setVisibility(View.VISIBLE);
				negativeButton
						.setOnTouchListener(new NegativeButtonOnTouchListener(
								this, highlightColor));
			}
		}

		if (headlineColor > 0) {
			tvTitle.setTextColor(getResources().getColor(headlineColor));
			topDivider
					.setBackgroundColor(getResources().getColor(headlineColor));
		} else {
			tvTitle.setTextColor(getResources().getColor(R.color.holo_blue));
			topDivider
					.setBackgroundColor(getResources().getColor(R.color.holo_blue));
		}

		// Without a headline the view is set to GONE, so it takes no space instead of showing an
		// empty line.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(text)) {
			tvText.setText(text);
		}

		// Two separate animations are loaded so that each indicator runs its own; both start at
		// once and keep running while the dialog is shown.
		Animation indicatorAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.indicator_animation);
		Animation indicatorAnimation2 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.indicator_two_animation);

		indicator.startAnimation(indicatorAnimation);
		indicator2.startAnimation(indicatorAnimation2);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any broadcast with this action closes the dialog; no extras are read.
		IntentFilter filter = new IntentFilter("com.norrovio.android.dialog.DISMISS_DIALOG");
		// From API 33 on, a receiver for app broadcasts must say whether other apps may reach it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(progressDialogReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(progressDialogReceiver, filter);
		}
	};

	// Close the dialog as soon as it leaves the foreground
	@Override
	protected void onPause() {
		super.onPause();
		// Because the result is already OK, leaving the foreground ends the dialog with RESULT_OK
		// rather than a cancel.
		finish();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(progressDialogReceiver);
	};

	private final BroadcastReceiver progressDialogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// An activity hosted inside a parent reports its result through that parent, so OK is
			// set there; otherwise it is set on this activity.
			if (getParent() == null) {
				ProgressDialog.this.setResult(Activity.RESULT_OK);
			} else {
				getParent().setResult(Activity.RESULT_OK);
			}

			ProgressDialog.this.finish();
		}
	};

	@Override
	public void onBackPressed() {
		// A non-cancelable dialog ignores back entirely. A cancelable one marks the result as
		// canceled before the default handling finishes it.
		if (mIsCancelable) {
			setResult(Activity.RESULT_CANCELED);
			super.onBackPressed();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	};
}
