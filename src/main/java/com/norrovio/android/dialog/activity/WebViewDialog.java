/*
 * Shows HTML content in a dialog-styled activity with an optional headline, a positive button and
 * an optional negative button. onCreate sets up a WebView with JavaScript, wide viewport and zoom
 * controls turned off. It then loads the text extra either as a URL or as inline markup.
 * WebViewDialogClient keeps a reference to this activity. While a page loads, it swaps the WebView
 * for a progress spinner. Every clicked link goes to another app through an ACTION_VIEW intent
 * instead of loading inside the dialog.
 */
package com.norrovio.android.dialog.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.listener.AlertDialogPositivtButtonOnTouchListener;
import com.norrovio.android.dialog.listener.NegativeButtonOnTouchListener;

public class WebViewDialog extends Activity {

	private WebView mWebview;
	private ProgressBar mProgress;
	/**
	 * Read by WebViewDialogClient on every page start and finish. It stays false when the intent
	 * has no extras, although the extra itself defaults to true.
	 */
	private boolean mShowProgressBar = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		String headline = "";
		String text = "";
		String negativeButtonText = "";
		String positiveButtonText = "";
		boolean useLightTheme = false;
		boolean showNegativeButton = false;
		int headlineColor = -1;
		int highlightColor = -1;

		Bundle b = getIntent().getExtras();
		if (b != null) {
			headlineColor = b.getInt("headlineColor", -1);
			highlightColor = b.getInt("highlightColor", -1);

			useLightTheme = b.getBoolean("useLightTheme", false);

			headline = b.getString("headlineText");
			text = b.getString("alertDialogText");
			negativeButtonText = b.getString("negativeButtonText");
			positiveButtonText = b.getString("positiveButtonText");
			mShowProgressBar = b.getBoolean("showProgressBar",
					true);
			// Defaults to false, so the negative button is hidden unless it is asked for.
			showNegativeButton = b.getBoolean("showNegativeButton",
					false);

		}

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
		setContentView(R.layout.webview_dialog);

		final TextView tvHeadline = (TextView) findViewById(R.id.headline);
		final View topDivider = findViewById(R.id.topDivider);
		final View botDivider = findViewById(R.id.botDivider);
		final View buttonDivider = findViewById(R.id.buttonDivider);
		final TextView negativeButton = (TextView) findViewById(R.id.negativeButton);
		final TextView positiveButton = (TextView) findViewById(R.id.positiveButton);

		mWebview = (WebView) findViewById(R.id.webview);
		mWebview.getSettings().setJavaScriptEnabled(false);
		mWebview.getSettings().setUseWideViewPort(false);
		mWebview.getSettings().setBuiltInZoomControls(false);
		// Installed before any load, so even the first page goes through the client's spinner and
		// link handling.
		mWebview.setWebViewClient(new WebViewDialogClient(this));

		mProgress = (ProgressBar) findViewById(R.id.progress);
		// Hidden at first; the client shows it only once a load starts and mShowProgressBar is
		// set.
		mProgress.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(headline)) {
			tvHeadline.setText(headline);
		} else {
			tvHeadline.setVisibility(View.GONE);
		}

		if (headlineColor > 0) {
			tvHeadline.setTextColor(getResources().getColor(headlineColor));
			topDivider
					.setBackgroundColor(getResources().getColor(headlineColor));
		} else {
			tvHeadline.setTextColor(getResources().getColor(R.color.holo_blue));
			topDivider
					.setBackgroundColor(getResources().getColor(R.color.holo_blue));
		}

		if (!TextUtils.isEmpty(text)) {
			// The ending decides: text ending in .html or .htm is loaded as a URL, while anything
			// else, e.g. "<b>Hi</b>", is rendered directly as UTF-8 HTML.
			if (text.endsWith(".html") || text.endsWith(".htm")) {
				mWebview.loadUrl(text);
			} else {
				mWebview.loadData(text, "text/html", "utf-8");
			}
		}

		if (!TextUtils.isEmpty(negativeButtonText)) {
			negativeButton.setText(negativeButtonText);
		}

		if (!TextUtils.isEmpty(positiveButtonText)) {
			positiveButton.setText(positiveButtonText);
		}

		// The fallback is a color resource id that the touch listeners receive unresolved.
		if (highlightColor < 0) {
			highlightColor = R.color.holo_blue_transparent;
		}

		// When hidden, the negative button also loses its divider and gets no touch listener; only
		// a shown button is wired up.
		if (!showNegativeButton) {
			negativeButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		} else {
			negativeButton
					.setOnTouchListener(new NegativeButtonOnTouchListener(this,
							highlightColor));
		}

		if (useLightTheme) {
			buttonDivider.setBackgroundColor(getResources().getColor(
					R.color.list_divider_light));
			botDivider.setBackgroundColor(getResources().getColor(
					R.color.list_divider_light));
		} else {
			buttonDivider.setBackgroundColor(getResources().getColor(
					R.color.list_divider_dark));
			botDivider.setBackgroundColor(getResources().getColor(
					R.color.list_divider_dark));
		}

		// The positive button is always shown and always gets a listener, whatever the extras say.
		positiveButton
				.setOnTouchListener(new AlertDialogPositivtButtonOnTouchListener(
						this, highlightColor));
	}

	public WebView getWebview() {
		return mWebview;
	}

	/**
	 * Shows exactly one of spinner and page: true hides the WebView behind the spinner, and false
	 * brings it back.
	 */
	public void showLoadingIndicator(boolean enabled) {
		mProgress.setVisibility(enabled ? View.VISIBLE : View.GONE);
		getWebview().setVisibility(enabled ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	};

	public static class WebViewDialogClient extends WebViewClient {

		/**
		 * Fixed at construction; every callback reads the flag and toggles the indicator through
		 * this one activity.
		 */
		private WebViewDialog mDialog;

		public WebViewDialogClient(WebViewDialog dialog) {
			mDialog = dialog;
		}

		public WebViewDialog getDialog() {
			return mDialog;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// A private field of the enclosing class, readable here because the client is nested
			// inside WebViewDialog.
			if (getDialog().mShowProgressBar) {
				getDialog().showLoadingIndicator(true);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (getDialog().mShowProgressBar) {
				getDialog().showLoadingIndicator(false);
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			final Intent webIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(url));
			try {
				view.getContext().startActivity(webIntent);
			} catch (ActivityNotFoundException e) {
				// no installed app handles this link; stay on the dialog
			}
			// Returned even when no app took the link, so the page inside the dialog never changes
			// on a click.
			return true;
		}
	}
}
