/*
 * Shows a single-choice dialog with a headline, negative and positive buttons, and one item
 * preselected. With fewer than DialogConstants.MAX_ITEMS items, the rows are built by hand as
 * table rows with dividers between them. Larger sets go to a ListView backed by
 * SingleChoiceListAdapter. Each table row gets its index as its view id, and the preselected row
 * also gets the tag "selected". The positive button's listener receives the item count; together
 * with the ids and the tag, that is the only per-item state this class hands on.
 */
package com.norrovio.android.dialog.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.constant.DialogConstants;
import com.norrovio.android.dialog.adapter.SingleChoiceListAdapter;
import com.norrovio.android.dialog.listener.NegativeButtonOnTouchListener;
import com.norrovio.android.dialog.listener.SingleChoiceAlertDialogPositiveButtonOnTouchListener;
import com.norrovio.android.dialog.listener.TableRowOnTouchListener;

import java.util.ArrayList;
import java.util.Arrays;

public class SingleChoiceAlertDialog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		String headlineText = "";
		String negativeButtonText = "";
		String positiveButtonText = "";
		// -1 means nothing is preselected, since no row index is negative.
		int lastSelectedItem = -1;
		String[] items = null;
		int headlineColor = -1;
		int highlightColor = -1;
		boolean useLightTheme = false;

		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Read with get and cast, so the extra must hold a String array; a missing key gives
			// null, which is replaced by an empty array below.
			items = (String[]) b.get("items");

			headlineColor = b.getInt("headlineColor", -1);
			highlightColor = b.getInt("highlightColor", -1);

			headlineText = b.getString("headlineText");
			negativeButtonText = b.getString("negativeButtonText");
			positiveButtonText = b.getString("positiveButtonText");

			useLightTheme = b.getBoolean("useLightTheme", false);

			lastSelectedItem = b.getInt("lastSelectedItem", -1);
		}

		if (items == null) {
			// An empty array yields a dialog with no rows but both buttons.
			items = new String[] {};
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

		// The same threshold picks the layout here and the row-building branch below, so the two
		// always agree. For example, exactly MAX_ITEMS items use the list layout.
		if (items.length < DialogConstants.MAX_ITEMS) {
			setContentView(R.layout.single_choice_dialog);
		} else {
			setContentView(R.layout.list_layout);
		}

		final TextView headline = (TextView) findViewById(R.id.headline);
		final View topDivider = findViewById(R.id.topDivider);
		final View botDivider = findViewById(R.id.botDivider);
		final View buttonDivider = findViewById(R.id.buttonDivider);

		// Used only in the short-list branch.
		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout1);

		final TextView negativeButton = (TextView) findViewById(R.id.negativeButton);
		final TextView positiveButton = (TextView) findViewById(R.id.positiveButton);

		// Both layouts start with the positive button and its divider hidden here, so they are
		// made visible explicitly.
		buttonDivider.setVisibility(View.VISIBLE);
		positiveButton.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(headlineText)) {
			headline.setText(headlineText);
		}

		if (!TextUtils.isEmpty(negativeButtonText)) {
			negativeButton.setText(negativeButtonText);
		}

		if (!TextUtils.isEmpty(positiveButtonText)) {
			positiveButton.setText(positiveButtonText);
		}

		if (headlineColor > 0) {
			headline.setTextColor(getResources().getColor(headlineColor));
			topDivider
					.setBackgroundColor(getResources().getColor(headlineColor));
		} else {
			headline.setTextColor(getResources().getColor(R.color.holo_blue));
			topDivider
					.setBackgroundColor(getResources().getColor(R.color.holo_blue));
		}

		// The fallback is a color resource id, not a resolved color; all three listeners receive
		// it in that form.
		if (highlightColor < 0) {
			highlightColor = R.color.holo_blue_transparent;
		}

		if (items.length < DialogConstants.MAX_ITEMS) {
			for (int i = 0; i < items.length; i++) {

				TableRow tr = new TableRow(this);
				TableRow.LayoutParams tlp = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				tr.setLayoutParams(tlp);
				// The row's id equals its index in items, so row 2 carries id 2.
				tr.setId(i);

				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflating with a root and no attach flag attaches the item to the row and
				// returns the row, so the text view is found inside it.
				View rowItem = li.inflate(R.layout.single_choice_dialog_item,
						tr);
				CheckedTextView tv = (CheckedTextView) rowItem
						.findViewById(R.id.tableRowItemText);

				tv.setText(items[i]);

				// Only the light theme swaps the radio drawable; the dark theme keeps the layout's
				// default.
				if (useLightTheme) {
					tv.setCheckMarkDrawable(R.drawable.btn_radio_holo_light);
				}

				// At most one row matches, because indexes are distinct; an out-of-range value
				// such as 7 with 3 items checks nothing.
				if (lastSelectedItem == i) {
					tv.setChecked(true);
					tr.setTag("selected");
				}

				tr.setOnTouchListener(new TableRowOnTouchListener(this,
						highlightColor));

				TableLayout.LayoutParams tl = new TableLayout.LayoutParams(
						TableLayout.LayoutParams.MATCH_PARENT,
						TableLayout.LayoutParams.WRAP_CONTENT);
				tableLayout.addView(tr, tl);

				// Dividers go only between rows: three items give two dividers and none after the
				// last.
				if (i < items.length - 1) {
					// attachToRoot is false, so the divider gets layout params from tableLayout
					// but is added by the next call.
					View divider = li.inflate(R.layout.table_layout_divider,
							tableLayout, false);
					if (useLightTheme) {
						divider.setBackgroundColor(getResources().getColor(
								R.color.list_divider_light));
					}
					tableLayout.addView(divider);
				}
			}
		} else {

			ListView list = (ListView) findViewById(R.id.list);
			// Wraps the array in a growable ArrayList, since Arrays.asList returns a fixed-size
			// list backed by the array.
			ArrayList<String> itemsList = new ArrayList<String>(
					Arrays.asList(items));
			list.setAdapter(new SingleChoiceListAdapter(this,
					R.layout.list_dialog_item, itemsList, useLightTheme,
					highlightColor, lastSelectedItem));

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

		negativeButton
				.setOnTouchListener(new NegativeButtonOnTouchListener(this,
						highlightColor));
		positiveButton
				.setOnTouchListener(new SingleChoiceAlertDialogPositiveButtonOnTouchListener(
						this, highlightColor, items.length));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	};
}
