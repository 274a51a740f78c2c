/*
 * Shows a dialog-styled activity with a headline, a horizontal bar and a percent label, and moves
 * the bar as broadcasts arrive. onCreate reads styling extras and builds the views. A one-shot
 * layout listener then records the bar background's measured width and height. The receiver
 * registered in onResume scales the bar against those two fields, so an update only sizes the bar
 * correctly after the first layout pass. A broadcast extra can also close the activity, while back
 * presses and outside touches cannot.
 */
package com.norrovio.android.dialog.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.listener.NegativeButtonOnTouchListener;

public class PercentageProgressDialog extends Activity {

	/**
	 * Measured height of the bar background, written once by the layout callback and reused for
	 * every resize of the bar.
	 */
	private int height;
	/**
	 * Measured width of the bar background, which the receiver treats as 100 percent.
	 */
	private int maxWidth;
	private LinearLayout progressBar;
	private TextView tvProgressText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		String headline = "";
		String negativeButtonText = "";
		// -1 means "not supplied", so the headline and highlight colors fall back to the holo blue
		// resources below.
		int headlineColor = -1;
		int highlightColor = -1;
		int progressBarColor = -1;
		boolean useLightTheme = false;

		Bundle b = getIntent().getExtras();
		if (b != null) {
			headlineColor = b.getInt("headlineColor", -1);
			highlightColor = b.getInt("highlightColor", -1);
			// No default is passed, so a missing key reads as 0, which the later > 0 test treats
			// as "keep the layout's bar color".
			progressBarColor = b.getInt("progressBarColor");
			headline = b.getString("headlineText");
			negativeButtonText = b
					.getString("negativeButtonText");
			useLightTheme = b.getBoolean("useLightTheme", false);
		}

		// The theme is set before super.onCreate and setContentView so that the window and views
		// are built with it.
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
		setContentView(R.layout.percentage_progress_dialog);

		final LinearLayout progressBarBackground = (LinearLayout) findViewById(R.id.progressBarBackground);
		ViewTreeObserver vto = progressBarBackground.getViewTreeObserver();
		// Sizes are read in a layout callback because views have no width or height until the
		// first layout pass has run.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				maxWidth = progressBarBackground.getWidth();
				height = progressBarBackground.getHeight();
				ViewTreeObserver obs = progressBarBackground
						.getViewTreeObserver();
				// The listener removes itself after its first call; the removal method was renamed
				// at API 16, so the older name is used below that level.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					obs.removeOnGlobalLayoutListener(this);
				} else {
					obs.removeGlobalOnLayoutListener(this);
				}
			}
		});

		final TextView tvHeadline = (TextView) findViewById(R.id.headline);
		final View topDivider = findViewById(R.id.topDivider);
		final TextView tvNegativeButton = (TextView) findViewById(R.id.negativeButton);
		tvProgressText = (TextView) findViewById(R.id.progressText);
		tvProgressText.setText("0 %");
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		// Starts the bar at zero width, so it shows nothing until the first percentage arrives.
		progressBar.setLayoutParams(new LayoutParams(0, height));
		tvProgressText.setText("0 %");

		// getString returns null for a missing key; TextUtils.isEmpty covers both null and "",
		// leaving the layout's text in place.
		if (!TextUtils.isEmpty(headline)) {
			tvHeadline.setText(headline);
		}

		// Colors arrive as resource ids and are resolved here, so a positive value must name a
		// color resource.
		if (headlineColor > 0) {
			tvHeadline.setTextColor(getResources().getColor(headlineColor));
			topDivider
					.setBackgroundColor(getResources().getColor(headlineColor));
		} else {
			tvHeadline.setTextColor(getResources().getColor(R.color.holo_blue));
			topDivider
					.setBackgroundColor(getResources().getColor(R.color.holo_blue));
		}

		if (highlightColor < 0) {
			// Stays a resource id, because it is handed unresolved to the button's touch listener.
			highlightColor = R.color.holo_blue_transparent;
		}

		if (progressBarColor > 0) {
			progressBar.setBackgroundColor(getResources().getColor(
					progressBarColor));
		}

		if (!TextUtils.isEmpty(negativeButtonText)) {
			tvNegativeButton.setText(negativeButtonText);
		}

		tvNegativeButton.setOnTouchListener(new NegativeButtonOnTouchListener(
				this, highlightColor));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only broadcasts with this action reach the receiver; they carry the newPercentage and
		// finishDialog extras.
		IntentFilter filter = new IntentFilter("com.norrovio.android.dialog.SET_PERCENTAGE");
		// From API 33 on, a receiver for app broadcasts must say whether other apps may reach it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(percentageProgressDialogReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(percentageProgressDialogReceiver, filter);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(percentageProgressDialogReceiver);
	};

	@Override
	public void onBackPressed() {
	};

	private final BroadcastReceiver percentageProgressDialogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			boolean finish = false;
			int progress = -1;

			Bundle b = intent.getExtras();
			if (b != null) {
				finish = b.getBoolean("finishDialog");
				progress = b.getInt("newPercentage");
			}

			// A value of 0 or a missing key is ignored, so the bar never goes back to empty. Width
			// scales linearly: 50 with a maxWidth of 400 px gives 0.5 * 400 = 200 px.
			if (progress > 0) {
				double pprogress = ((double) progress / 100.0);
				int width = (int) (maxWidth * pprogress);
				progressBar.setLayoutParams(new LayoutParams(width,
						height));
				progressBar.postInvalidate();
				tvProgressText.setText(progress + " %");
			}

			// Checked after the update, so a single broadcast can set a final value and close the
			// dialog.
			if (finish) {
				PercentageProgressDialog.this.finish();
			}

		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	};
}
