/*
 * Lets the user pick a date inside a configurable range with three scrolling pickers for year,
 * month and day, and returns the choice to the caller through setResult. onCreate reads the range,
 * the preselected date, weekday selectability, locale and look from the extras. It then fills the
 * pickers year first, month second and day last, because each list depends on the selection in the
 * ones before it. The selection listeners keep the mSelected fields current and rebuild the
 * dependent lists, and the day listener disables the confirm button on days whose weekday is not
 * selectable. Months and days are stored zero-based, years as plain numbers.
 */
package com.norrovio.android.dialog.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.listener.NegativeButtonOnTouchListener;
import com.norrovio.android.dialog.model.NumberPickerItem;
import com.norrovio.android.dialog.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerDialog extends Activity{
	
	private NumberPicker dayPicker;
	private NumberPicker monthPicker;
	private NumberPicker yearPicker;

	/**
	 * Current selection; -1 until set, meaning fall back to today's date. Month and day are
	 * zero-based, so the first of January is month 0, day 0.
	 */
	private int mSelectedYear;
	private int mSelectedMonthOfYear;
	private int mSelectedDayOfMonth;
	
	/**
	 * Inclusive bounds of the selectable range, in the same zero-based form as the selection; the
	 * default maximum day of 31 covers any month.
	 */
	private int mMinYear;
	private int mMinMonthOfYear;
	private int mMinDayOfMonth;
	private int mMaxYear;
	private int mMaxMonthOfYear;
	private int mMaxDayOfMonth;
	
	/**
	 * Today's date, used only to fill in a selection the extras left at -1.
	 */
	private Calendar curDate;

	private boolean showDayNames = false;
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday and index 6 Saturday; a
	 * false entry makes days on that weekday unselectable.
	 */
	private boolean[] selectableArray;

	/**
	 * Locale for month and weekday names; Germany unless the extras supply another.
	 */
	private Locale locale = Locale.GERMANY;
	
	/**
	 * Color resource id for the pressed button; a negative value is replaced with the transparent
	 * blue resource in onCreate.
	 */
	private int highlightColor = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		String headline = "";
		String negativeButtonText = "";
		String positiveButtonText = "";
		boolean useLightTheme = false;
		boolean showNegativeButton = false;
		int headlineColor = -1;

		curDate = Calendar.getInstance();

		// Without extras the defaults below apply, as for an empty bundle.
		Bundle bund = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		if (bund != null) {
			headlineColor = bund.getInt("headlineColor", -1);
			highlightColor = bund.getInt("highlightColor", -1);
			useLightTheme = bund.getBoolean("useLightTheme", false);
			headline = bund.getString("headlineText");
			negativeButtonText = bund.getString("negativeButtonText");
			positiveButtonText = bund.getString("positiveButtonText");
			showNegativeButton = bund.getBoolean("showNegativeButton");
			mSelectedYear = bund.getInt("mYear", -1);
			mSelectedMonthOfYear = bund.getInt("mMonthOfYear", -1);
			mSelectedDayOfMonth = bund.getInt("mDayOfMonth", -1);
			mMinYear = bund.getInt("mMinYear", 1970);
			mMinMonthOfYear = bund.getInt("mMinMonthOfYear", 0);
			mMinDayOfMonth = bund.getInt("mMinDayOfMonth", 0);
			mMaxYear = bund.getInt("mMaxYear", 2080);
			mMaxMonthOfYear = bund.getInt("mMaxMonthOfYear", 11);
			mMaxDayOfMonth = bund.getInt("mMaxDayOfMonth", 31);
			showDayNames = bund.getBoolean("showDayLabels", false);
			// Without an array from the caller, every weekday from Sunday to Saturday is
			// selectable.
			if (bund.getBooleanArray("selectableArray") != null) {
				selectableArray = bund.getBooleanArray("selectableArray");
			} else {
				selectableArray = new boolean[7];
				for (int i = 0; i < selectableArray.length; i++) {
					selectableArray[i] = true;
				}
			}
			// A missing key gives null, which falls back to Germany.
			locale = (Locale) bund.get("locale");
			if (locale == null) {
				locale = Locale.GERMANY;
			}
		}

		int sdkInt = Build.VERSION.SDK_INT;
		// The theme must be set before super.onCreate; levels below 14 use the non-Holo styles.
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
		setContentView(R.layout.date_picker_dialog);

		TextView tvHeadline = (TextView) this.findViewById(R.id.headline);
		View topDivider = this.findViewById(R.id.topDivider);
		View buttonDivider = this.findViewById(R.id.buttonDivider);
		TextView negativeButton = (TextView) this
				.findViewById(R.id.negativeButton);
		TextView positiveButton = (TextView) this
				.findViewById(R.id.positiveButton);

		dayPicker = (NumberPicker) findViewById(R.id.dayPicker);
		monthPicker = (NumberPicker) findViewById(R.id.monthPicker);
		yearPicker = (NumberPicker) findViewById(R.id.yearPicker);
		
		// The listener fields are field initializers, so they already exist when attached here.
		dayPicker.setOnSelectionChangedListener(dayListener);
		monthPicker.setOnSelectionChangedListener(monthListener);
		yearPicker.setOnSelectionChangedListener(yearListener);
		
		// Order matters: the month list reads the selected year and the day list reads both year
		// and month, so each must be filled after the one it depends on.
		setYearPickerValues();
		setMonthPickerValues();
		setDayPickerValues();

		if (!TextUtils.isEmpty(headline)) {
			tvHeadline.setText(headline);
			if (headlineColor > 0) {
				tvHeadline.setTextColor(getResources().getColor(headlineColor));
				topDivider.setBackgroundColor(getResources().getColor(
						headlineColor));
			} else {
				tvHeadline.setTextColor(getResources().getColor(
						R.color.holo_blue));
				topDivider.setBackgroundColor(getResources().getColor(
						R.color.holo_blue));
			}
		} else {
			tvHeadline.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(negativeButtonText)) {
			negativeButton.setText(negativeButtonText);
		}

		if (!TextUtils.isEmpty(positiveButtonText)) {
			positiveButton.setText(positiveButtonText);
		}

		// A negative value means no highlight was given, so the transparent blue resource id is
		// used for both buttons.
		if (highlightColor < 0) {
			highlightColor = R.color.holo_blue_transparent;
		}

		if (!showNegativeButton) {
			negativeButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		} else {
			negativeButton.setOnTouchListener(new NegativeButtonOnTouchListener(this, highlightColor));
		}

		// Handles the confirm press by hand: ACTION_DOWN paints the highlight, a move outside the
		// button's bounds restores the theme's dialogBackground and cancels the press, and
		// ACTION_UP confirms only if the finger never left. Returning true consumes every event of
		// the gesture.
		positiveButton.setOnTouchListener(new View.OnTouchListener() {
			boolean isOverView = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int height = v.getHeight();
				int width = v.getWidth();

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundColor(getResources().getColor(highlightColor));
					isOverView = true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (event.getX() < 0 || event.getX() > width
							|| event.getY() < 0 || event.getY() > height) {
						TypedValue tv = new TypedValue();
						getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
						v.setBackgroundColor(getResources().getColor(tv.resourceId));
						isOverView = false;
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& isOverView) {
					TypedValue tv = new TypedValue();
					getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
					v.setBackgroundColor(getResources().getColor(tv.resourceId));
					// The result uses the same keys as the input extras, so a caller can pass it
					// back to preselect the date; month and day stay zero-based.
					Intent data = new Intent();
					data.putExtra("mYear", mSelectedYear);
					data.putExtra("mMonthOfYear", mSelectedMonthOfYear);
					data.putExtra("mDayOfMonth", mSelectedDayOfMonth);
					setResult(RESULT_OK, data);
					finish();
				}
				return true;
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("mYear", mSelectedYear);
				data.putExtra("mMonthOfYear", mSelectedMonthOfYear);
				data.putExtra("mDayOfMonth", mSelectedDayOfMonth);
				setResult(RESULT_OK, data);
				finish();
			}
		});

	}

	@SuppressLint("NewApi")
	private void setDayPickerValues() {
		// Both pickers must already hold values; their selected items decide which month is
		// listed.
		NumberPickerItem selMonth = monthPicker.getSelectedItem();
		NumberPickerItem selYear = yearPicker.getSelectedItem();
		Calendar tempCal = Calendar.getInstance();
		int start = 0;
		int end = 0;

		// Day 1 is set along with year and month so getActualMaximum measures the chosen month; a
		// day carried over from today, such as the 31st, would otherwise roll a short month into
		// the next one.
		tempCal.set(Calendar.YEAR, selYear.getValue());
		tempCal.set(Calendar.MONTH, selMonth.getValue());
		tempCal.set(Calendar.DAY_OF_MONTH, 1);

		// start and end are zero-based day indexes with end exclusive. In the minimum month start
		// is mMinDayOfMonth; in the maximum month end is mMaxDayOfMonth + 1 capped by the month
		// length, so a maximum of 14 lists days 1 to 15 and the default 31 gives the whole month.
		// The first branch also covers a range whose minimum and maximum fall in the same year.
		if (selYear.getValue() == mMinYear) {
			start = selMonth.getValue() == mMinMonthOfYear ? mMinDayOfMonth
					: 0;
			end = selYear.getValue() == mMaxYear && selMonth.getValue() == mMaxMonthOfYear ? Math.min(mMaxDayOfMonth + 1, tempCal.getActualMaximum(Calendar.DAY_OF_MONTH))
					: tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		} else if (selYear.getValue() == mMaxYear) {
			start = 0;
			end = selMonth.getValue() == mMaxMonthOfYear ? Math.min(mMaxDayOfMonth + 1, tempCal.getActualMaximum(Calendar.DAY_OF_MONTH))
					: tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		} else {
			start = 0;
			end = tempCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		ArrayList<NumberPickerItem> items = new ArrayList<NumberPickerItem>();
		// Blank entries pad both ends of the list, here and in the other two pickers.
		items.add(new NumberPickerItem(" "));
		for (int i = start; i < end; i++) {
			NumberPickerItem item = new NumberPickerItem("" + (i+1));
			// item values are zero-based, calendar days start at 1
			tempCal.set(Calendar.DAY_OF_MONTH, i + 1);
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one when
			// indexing selectableArray.
			item.setSelectable(selectableArray[tempCal.get(
					Calendar.DAY_OF_WEEK) - 1]);
			if (showDayNames) {
				// getDisplayName needs API level 9, so older devices get a fixed label instead of
				// the weekday name.
				if (android.os.Build.VERSION.SDK_INT < 9) {
					item.setText("7");
				} else {
					item.setText(""
							+ tempCal.getDisplayName(Calendar.DAY_OF_WEEK,
									Calendar.SHORT, locale) + " " + (i + 1));
				}
			}
			// The value is the zero-based day, while the label shows the 1-based day.
			item.setValue(i);
			items.add(item);
		}
		items.add(new NumberPickerItem(" "));
		dayPicker.setValues(items);

		// Defaults to today, then clamps into the listed range. Example: index 30 (the 31st) kept
		// while switching to a 28-day February gives end 28, so it becomes 27, the 28th.
		mSelectedDayOfMonth = mSelectedDayOfMonth == -1 ? curDate.get(Calendar.DAY_OF_MONTH)-1
				: mSelectedDayOfMonth;
		mSelectedDayOfMonth = mSelectedDayOfMonth < start ? start
				: mSelectedDayOfMonth;
		mSelectedDayOfMonth = mSelectedDayOfMonth >= end ? end - 1
				: mSelectedDayOfMonth;

		// The index counts from the first listed day, so start maps to 0.
		dayPicker.setSelectedIndex(mSelectedDayOfMonth - start);
	}

	private NumberPicker.OnSelectionChangedListener dayListener = new NumberPicker.OnSelectionChangedListener() {
		
		@Override
		public void onSelectionChanged(NumberPickerItem selectedItem) {
			// Stores the zero-based value and allows confirming only on a day whose weekday is
			// selectable.
			mSelectedDayOfMonth = selectedItem.getValue();
			TextView positiveButton = (TextView) findViewById(R.id.positiveButton);
			if (selectedItem.isSelectable()) {
				positiveButton.setEnabled(true);
			} else {
				positiveButton.setEnabled(false);
			}
			
		}
	};

	private NumberPicker.OnSelectionChangedListener monthListener = new NumberPicker.OnSelectionChangedListener() {
		
		@Override
		public void onSelectionChanged(NumberPickerItem selectedItem) {
			mSelectedMonthOfYear = selectedItem.getValue();
			// Month lengths and range limits differ per month, so the day list is rebuilt and its
			// selection clamped again.
			setDayPickerValues();
		}
	};

	@SuppressLint("NewApi")
	private void setMonthPickerValues() {
		NumberPickerItem selYear = yearPicker.getSelectedItem();

		int start = 0;
		int end = 0;
		// Month bounds are inclusive, unlike the day end: in the maximum year the list stops at
		// mMaxMonthOfYear itself, otherwise at 11.
		start = selYear.getValue() == mMinYear ? mMinMonthOfYear : 0;
		end = selYear.getValue() == mMaxYear ? mMaxMonthOfYear : 11;

		ArrayList<NumberPickerItem> items = new ArrayList<NumberPickerItem>();
		items.add(new NumberPickerItem(" "));
		Calendar cal = Calendar.getInstance();
		// Day 1 keeps setting the month from rolling over when today is the 29th to 31st, which
		// would yield the following month's name.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = start; i <= end; i++) {

			NumberPickerItem item;
			cal.set(Calendar.MONTH, i);
			// getDisplayName needs API level 9, so older devices get a fixed label instead of the
			// month name.
			if (android.os.Build.VERSION.SDK_INT < 9) {
				item = new NumberPickerItem("2");
			} else {
				item = new NumberPickerItem(cal.getDisplayName(
						Calendar.MONTH, Calendar.SHORT, locale));
			}

			item.setValue(i);
			items.add(item);
		}
		items.add(new NumberPickerItem(" "));
		monthPicker.setValues(items);

		// Defaults to the current month, then clamps into start..end so the index below stays
		// inside the list.
		mSelectedMonthOfYear = mSelectedMonthOfYear == -1 ? curDate
				.get(Calendar.MONTH) : mSelectedMonthOfYear;
		mSelectedMonthOfYear = mSelectedMonthOfYear < start ? start
				: mSelectedMonthOfYear;
		mSelectedMonthOfYear = mSelectedMonthOfYear <= end ? mSelectedMonthOfYear
				: end;

		monthPicker.setSelectedIndex(mSelectedMonthOfYear - start);
	}

	private void setYearPickerValues() {

		ArrayList<NumberPickerItem> items = new ArrayList<NumberPickerItem>();
		items.add(new NumberPickerItem(" "));
		// Year values are the years themselves, so the selected index is simply the year minus
		// mMinYear.
		for (int i = mMinYear; i <= mMaxYear; i++) {
			NumberPickerItem item = new NumberPickerItem("" + i);
			item.setValue(i);
			items.add(item);
		}
		items.add(new NumberPickerItem(" "));
		yearPicker.setValues(items);

		// Defaults to the current year and clamps it, so an out-of-range preset lands on the
		// nearest bound.
		mSelectedYear = mSelectedYear == -1 ? curDate.get(Calendar.YEAR)
				: mSelectedYear;
		mSelectedYear = mSelectedYear < mMinYear ? mMinYear : mSelectedYear;
		mSelectedYear = mSelectedYear > mMaxYear ? mMaxYear : mSelectedYear;

		yearPicker.setSelectedIndex(mSelectedYear - mMinYear);
	}

	private NumberPicker.OnSelectionChangedListener yearListener = new NumberPicker.OnSelectionChangedListener() {
		
		@Override
		public void onSelectionChanged(NumberPickerItem selectedItem) {
			// A new year can change both the month bounds and month lengths, as with February in
			// leap years, so months are rebuilt before days.
			mSelectedYear = selectedItem.getValue();
			setMonthPickerValues();
			setDayPickerValues();
		}
	};
	
	/**
	 * Returning true without calling super keeps Activity's default handling from closing the
	 * dialog-styled window on an outside touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    return true;
	}

}
