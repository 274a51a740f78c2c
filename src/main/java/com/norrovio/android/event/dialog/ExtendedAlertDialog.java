/*
 * Shows a title-less, dialog-styled activity configured entirely by intent extras: headline, body
 * text (optionally parsed as HTML), button labels, colours and a light or dark theme. A checkbox
 * seeded from the "event_preferences" store holds an image-preload choice. Each click on it passes
 * the new state to the positive button's touch listener, which on confirmation returns the choice
 * to the caller as the activity result and finishes. The negative button and its divider appear
 * only when the caller asks for them.
 */
package com.norrovio.android.event.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.norrovio.android.dialog.listener.NegativeButtonOnTouchListener;
import com.norrovio.android.event.R;

public class ExtendedAlertDialog extends Activity {
	
	private ExtendedAlertDialogPositivButtonOnTouchListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Defaults used when the intent carries no extras; a colour of -1 means the built-in holo
		// colours are used.
		String headline = "";
		String text = "";
		String negativeButtonText = "";
		String positiveButtonText = "";
		boolean useLightTheme = false;
		boolean useFromHtml = false;
		boolean showNegativeButton = false;
		int headlineColor = -1;
		int highlightColor = -1;
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			headlineColor = extras.getInt("headlineColor", -1);
			highlightColor = extras.getInt("highlightColor", -1);
			useLightTheme = extras.getBoolean("useLightTheme", false);
			useFromHtml = extras.getBoolean("useFromHtml", false);
		    // getString yields null for a missing key, and the TextUtils.isEmpty checks below
		    // treat null like an empty string.
		    headline = extras.getString("headlineText");
		    text = extras.getString("alertDialogText");
		    negativeButtonText = extras.getString("negativeButtonText");
		    positiveButtonText = extras.getString("positiveButtonText");
		    showNegativeButton = extras.getBoolean("showNegativeButton");
		}
		
		// The theme has to be set before super.onCreate and setContentView so the inflated views
		// pick it up; devices older than Ice Cream Sandwich get the non-Holo variants.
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
		// Must run before setContentView, otherwise the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.extended_alert_dialog);
		SharedPreferences preferences = getSharedPreferences("event_preferences", MODE_PRIVATE);
		// Only read here; the user's choice goes back to the caller through the result intent
		// rather than being written to preferences.
		boolean isImagePreloadChecked = preferences.getBoolean("event_preferences_preload_images_default", false);
		mListener = new ExtendedAlertDialogPositivButtonOnTouchListener(this,
				highlightColor < 0 ? R.color.holo_blue_transparent : highlightColor, isImagePreloadChecked);
		
		TextView tvHeadline = (TextView) findViewById(R.id.headline);
		View topDivider = findViewById(R.id.topDivider);
		TextView tvText = (TextView) findViewById(R.id.text);
		View buttonDivider = findViewById(R.id.buttonDivider);
		TextView negativeButton = (TextView) findViewById(R.id.negativeButton);
		TextView positiveButton = (TextView) findViewById(R.id.positiveButton);
		
		final CheckedTextView ctvImagePreload = (CheckedTextView) findViewById(R.id.checkedtext);
		ctvImagePreload.setChecked(isImagePreloadChecked);
		// CheckedTextView does not toggle itself on click outside a list, so the handler toggles
		// it and mirrors the new state into mListener.
		ctvImagePreload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ctvImagePreload.toggle();
				mListener.setImagePreloadChecked(ctvImagePreload.isChecked());
			}
		});
		
		if(!TextUtils.isEmpty(headline)) {
			tvHeadline.setText(headline);
		} else {
			tvHeadline.setVisibility(View.GONE);
		}
		
		// headlineColor is a colour resource ID; the missing-extra default of -1, or 0, falls back
		// to holo_blue.
		if(headlineColor > 0) {
			tvHeadline.setTextColor(getResources().getColor(headlineColor));
			topDivider.setBackgroundColor(getResources().getColor(headlineColor));
		} else {
			tvHeadline.setTextColor(getResources().getColor(R.color.holo_blue));
			topDivider.setBackgroundColor(getResources().getColor(R.color.holo_blue));
		}
		
		// With no text, the text set in the layout stays in place.
		if(!TextUtils.isEmpty(text)) {
			if(useFromHtml) {
				tvText.setText(Html.fromHtml(text));
			} else {
				tvText.setText(text);
			}
		}
		
		if(!TextUtils.isEmpty(negativeButtonText)) {
			negativeButton.setText(negativeButtonText);
		}
		
		if(!TextUtils.isEmpty(positiveButtonText)) {
			positiveButton.setText(positiveButtonText);
		}
		
		if(highlightColor < 0) {
			highlightColor = R.color.holo_blue_transparent;
		}
		
		// The divider between the buttons is hidden together with the negative button, so the
		// positive button stands alone.
		if(!showNegativeButton) {
			negativeButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		} else {
			negativeButton.setOnTouchListener(new NegativeButtonOnTouchListener(this, highlightColor));
		}
		
		positiveButton.setOnTouchListener(mListener);
	}
	
	// Consume all touches so the dialog is not dismissed from outside
	@Override
	public boolean onTouchEvent (MotionEvent event) {
	    return true;
	}
	
}
