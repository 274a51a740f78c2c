/*
 * Shows a message dialog with a toggleable checkbox line, run as an activity and configured by
 * intent extras: headline, body text, button labels, checkbox label and initial state, colors,
 * theme and whether the negative button appears. onCreate reads the extras, selects the theme,
 * inflates the layout and fills the views. A click-listener field flips the checkbox, and both
 * buttons pass the activity and highlight color to their own touch listeners.
 */
package com.norrovio.android.dialog.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.listener.CheckableAlertDialogNegativeButtonOnTouchListener;
import com.norrovio.android.dialog.listener.CheckableAlertDialogPositivButtonOnTouchListener;

public class CheckableAlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String headline = "";
		String text = "";
		String negativeButtonText = "";
		String positiveButtonText = "";
		String checkedText = "";
		boolean showNegativeButton = false;
		boolean checkState = false;
		boolean useLightTheme = false;
		int headlineColor = -1;
		int highlightColor = -1;

		// Missing string keys yield null and a missing checkState yields false, so the dialog
		// opens unchecked unless told otherwise.
		Bundle bund = getIntent().getExtras();
		if (bund != null) {
			headlineColor = bund.getInt("headlineColor", -1);
			highlightColor = bund.getInt("highlightColor", -1);
			headline = bund.getString("headlineText");
			text = bund.getString("alertDialogText");
			negativeButtonText = bund.getString("negativeButtonText");
			positiveButtonText = bund.getString("positiveButtonText");
			checkedText = bund.getString("checkableText");
			useLightTheme = bund.getBoolean("useLightTheme", false);
			checkState = bund.getBoolean("checkState");
			showNegativeButton = bund.getBoolean("showNegativeButton");
		}

		int sdkInt = Build.VERSION.SDK_INT;
		// Theme selection has to happen before super.onCreate and setContentView; levels below 14
		// fall back to the non-Holo styles.
		if (sdkInt < 14) {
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
		setContentView(R.layout.checkable_alert_dialog);

		TextView tvHeadline = (TextView) findViewById(R.id.headline);
		View topDivider = findViewById(R.id.topDivider);
		TextView tvText = (TextView) findViewById(R.id.text);
		View buttonDivider = findViewById(R.id.buttonDivider);
		TextView negativeButton = (TextView) findViewById(R.id.negativeButton);
		TextView positiveButton = (TextView) findViewById(R.id.positiveButton);
		CheckedTextView ctCheckedText = (CheckedTextView) findViewById(R.id.checkable_text);
		// checkClick is a field initializer, so it already exists when onCreate runs.
		ctCheckedText.setOnClickListener(checkClick);

		if (!TextUtils.isEmpty(headline)) {
			tvHeadline.setText(headline);
			// Here the headline color is applied only when a headline is shown, leaving the top
			// divider at its layout color otherwise.
			if(headlineColor > 0) {
				tvHeadline.setTextColor(getResources().getColor(headlineColor));
				topDivider.setBackgroundColor(getResources().getColor(headlineColor));		
			} else {
				tvHeadline.setTextColor(getResources().getColor(R.color.holo_blue));
				topDivider.setBackgroundColor(getResources().getColor(R.color.holo_blue));
			}
		} else {
			tvHeadline.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(text)) {
			tvText.setText(text);
		}

		if (!TextUtils.isEmpty(negativeButtonText)) {
			negativeButton.setText(negativeButtonText);
		}

		if (!TextUtils.isEmpty(positiveButtonText)) {
			positiveButton.setText(positiveButtonText);
		}
		
		if (!TextUtils.isEmpty(checkedText)) {
			ctCheckedText.setText(checkedText);
		}
		
		// Overrides any checked state declared in the layout with the value from the extras.
		ctCheckedText.setChecked(checkState);
		
		// A negative value means no highlight was supplied, so the transparent blue resource id is
		// used instead.
		if(highlightColor < 0) {
			highlightColor = R.color.holo_blue_transparent;
		}
		
		if(!showNegativeButton) {
			negativeButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}  else {
			negativeButton
				.setOnTouchListener(new CheckableAlertDialogNegativeButtonOnTouchListener(this, highlightColor));
		}
		
		positiveButton
			.setOnTouchListener(new CheckableAlertDialogPositivButtonOnTouchListener(this, highlightColor));
	}
	
	/**
	 * Looks the view up again on each click instead of keeping a reference; toggle flips the
	 * checked state, which stays on the view itself.
	 */
	private View.OnClickListener checkClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckedTextView ctCheckedText = (CheckedTextView) findViewById(R.id.checkable_text);
			ctCheckedText.toggle();
		}
		
	};
	
	/**
	 * Consumes touches no child view handles instead of passing them to Activity's default
	 * handling, which for dialog-styled windows can close the activity on an outside touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return true;
	}

}
