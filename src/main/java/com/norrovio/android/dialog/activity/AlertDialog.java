/*
 * Shows a message dialog as an activity, configured entirely by intent extras: headline, body text
 * (optionally parsed as HTML), button labels, colors, a light or dark theme and whether a negative
 * button appears. onCreate reads the extras, picks the theme, inflates the layout, then fills and
 * recolors the views. Button handling is handed to touch listeners that receive the activity and
 * the highlight color.
 */
package com.norrovio.android.dialog.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.listener.AlertDialogPositivtButtonOnTouchListener;
import com.norrovio.android.dialog.listener.NegativeButtonOnTouchListener;

public class AlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Defaults for when the intent carries no extras; getString below can still return null
		// for a missing key, which the isEmpty checks treat like empty.
		String headline = "";
		String text = "";
		String negativeButtonText = "";
		String positiveButtonText = "";
		boolean useLightTheme = false;
		boolean useFromHtml = false;
		boolean showNegativeButton = false;
		int headlineColor = -1;
		int highlightColor = -1;

		Bundle bund = getIntent().getExtras();
		if (bund != null) {
			// Colors arrive as resource ids, not color values; -1 marks that none was supplied.
			headlineColor = bund.getInt("headlineColor", -1);
			highlightColor = bund.getInt("highlightColor", -1);
			useLightTheme = bund.getBoolean("useLightTheme", false);
			useFromHtml = bund.getBoolean("useFromHtml", false);
			headline = bund.getString("headlineText");
			text = bund.getString("alertDialogText");
			negativeButtonText = bund.getString("negativeButtonText");
			positiveButtonText = bund.getString("positiveButtonText");
			showNegativeButton = bund.getBoolean("showNegativeButton");
		}

		int sdkInt = Build.VERSION.SDK_INT;
		// API levels below 14 get the non-Holo dialog styles. The theme must be set before
		// super.onCreate and setContentView so the inflated views pick it up.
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
		// Must come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alert_dialog);

		TextView tvHeadline = (TextView) findViewById(R.id.headline);
		View topDivider = findViewById(R.id.topDivider);
		View botDivider = findViewById(R.id.botDivider);
		TextView tvText = (TextView) findViewById(R.id.text);
		View buttonDivider = findViewById(R.id.buttonDivider);
		TextView negativeButton = (TextView) findViewById(R.id.negativeButton);
		TextView positiveButton = (TextView) findViewById(R.id.positiveButton);

		if (!TextUtils.isEmpty(headline)) {
			tvHeadline.setText(headline);
		} else {
			tvHeadline.setVisibility(View.GONE);
		}
		
		// Unlike the headline text, the color is applied even when the headline is hidden, so the
		// top divider is always tinted.
		if(headlineColor > 0) {
			tvHeadline.setTextColor(getResources().getColor(headlineColor));
			topDivider.setBackgroundColor(getResources().getColor(headlineColor));		
		} else {
			tvHeadline.setTextColor(getResources().getColor(R.color.holo_blue));
			topDivider.setBackgroundColor(getResources().getColor(R.color.holo_blue));
		}

		if (!TextUtils.isEmpty(text)) {
			if(useFromHtml) {
				tvText.setText(Html.fromHtml(text));
			} else {
				tvText.setText(text);
			}
		}

		if (!TextUtils.isEmpty(negativeButtonText)) {
			negativeButton.setText(negativeButtonText);
		}

		if (!TextUtils.isEmpty(positiveButtonText)) {
			positiveButton.setText(positiveButtonText);
		}
		
		// A negative value means no highlight was given, so the transparent blue resource id is
		// substituted; any other value is passed on unchanged to both touch listeners.
		if(highlightColor < 0) {
			highlightColor = R.color.holo_blue_transparent;
		}

		// Hiding the button also hides the divider between the buttons, so no stray line remains.
		if(!showNegativeButton) {
			negativeButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		} else {
			negativeButton.setOnTouchListener(new NegativeButtonOnTouchListener(this, highlightColor));
		}
		
		if(useLightTheme) {
			buttonDivider.setBackgroundColor(getResources().getColor(R.color.list_divider_light));
			botDivider.setBackgroundColor(getResources().getColor(R.color.list_divider_light));
		} else {
			buttonDivider.setBackgroundColor(getResources().getColor(R.color.list_divider_dark));
			botDivider.setBackgroundColor(getResources().getColor(R.color.list_divider_dark));
		}

		positiveButton.setOnTouchListener(new AlertDialogPositivtButtonOnTouchListener(this, highlightColor));
	}
	
	/**
	 * Returning true without calling super skips Activity's default handling, which for a
	 * dialog-styled window can finish the activity on an outside touch; such touches are simply
	 * absorbed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return true;
	}

}
