package com.norrovio.android.dialog.listener;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.constant.DialogConstants;
import com.norrovio.android.dialog.adapter.SingleChoiceListAdapter;

/**
 * Defines an onTouch-event for the positive button of a SingleChoiceAlertDialog.<br>
 * When a touch starts and ends on the button, the activity finishes with RESULT_OK and the
 * position of the checked item under "selectedItem" (-1 if none is checked).
 */
public class SingleChoiceAlertDialogPositiveButtonOnTouchListener implements View.OnTouchListener {
	/**
	 * The activity the listener is defined in
	 */
	private Activity mActivity;

	/**
	 * The color how the view should be highlighted while pressing
	 */
	private int mHighlightColor;

	/**
	 * The number of items of the dialog. Below 20 the dialog shows them as rows of tableLayout1,
	 * otherwise in a ListView backed by SingleChoiceListAdapter.
	 */
	private int mItemSize;

	/**
	 * Whether the current gesture is still over the button. Cleared when a move leaves its bounds
	 * and reset on ACTION_DOWN.
	 */
	private boolean isOverView = true;

	/**
	 * Constructor
	 *
	 * @param activity The activity the listener is defined in
	 * @param highlightColor The color how the view should be highlighted while pressing
	 * @param itemSize The number of items of the dialog
	 */
	public SingleChoiceAlertDialogPositiveButtonOnTouchListener(Activity activity,
			int highlightColor, int itemSize) {
		mActivity = activity;
		mHighlightColor = highlightColor;
		mItemSize = itemSize;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int height = view.getHeight();
		int width = view.getWidth();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setBackgroundColor(mActivity.getResources().getColor(mHighlightColor));
			isOverView = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getX() < 0 || event.getX() > width || event.getY() < 0 || event.getY() > height) {
				TypedValue tv = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
				view.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));
				isOverView = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isOverView) {
				int selectedItem = -1;
				if (mItemSize < DialogConstants.MAX_ITEMS) {
					// Item rows carry their position as id; the checked one is tagged "selected".
					TableLayout tableLayout = (TableLayout) mActivity.findViewById(R.id.tableLayout1);
					for (int i = 0; i < tableLayout.getChildCount(); i++) {
						View row = tableLayout.getChildAt(i);
						if ("selected".equals(row.getTag())) {
							selectedItem = row.getId();
						}
					}
				} else {
					ListView list = (ListView) mActivity.findViewById(R.id.list);
					selectedItem = ((SingleChoiceListAdapter) list.getAdapter()).getSelectedItemId();
				}

				TypedValue tv = new TypedValue();
				mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
				view.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));

				Intent data = new Intent();
				data.putExtra("selectedItem", selectedItem);
				mActivity.setResult(Activity.RESULT_OK, data);
				mActivity.finish();
			}
		}
		// Consumes every event so ACTION_UP is delivered to this view.
		return true;
	}
}
