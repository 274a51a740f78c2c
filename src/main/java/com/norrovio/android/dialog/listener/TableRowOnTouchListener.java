package com.norrovio.android.dialog.listener;

import android.app.Activity;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.norrovio.android.dialog.R;

/**
 * Defines an onTouch-event for the rows of a single choice table.<br>
 * When a touch starts and ends on a row, that row becomes the only checked one: the other rows of
 * the table are unchecked and lose the tag "selected", and the touched row is checked and tagged
 * "selected".
 */
public class TableRowOnTouchListener implements View.OnTouchListener {
	/**
	 * The activity the listener is defined in
	 */
	private Activity mActivity;

	/**
	 * The color how the view should be highlighted while pressing
	 */
	private int mHighlightColor;

	/**
	 * Whether the current gesture is still over the row. Cleared by moving out or by
	 * ACTION_CANCEL, and reset on ACTION_DOWN.
	 */
	private boolean isOverView = true;

	/**
	 * Constructor
	 *
	 * @param activity The activity the listener is defined in
	 * @param highlightColor The color how the view should be highlighted while pressing
	 */
	public TableRowOnTouchListener(Activity activity, int highlightColor) {
		mActivity = activity;
		mHighlightColor = highlightColor;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int height = v.getHeight();
		int width = v.getWidth();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(mActivity.getResources().getColor(mHighlightColor));
			isOverView = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getX() < 0 || event.getX() > width || event.getY() < 0 || event.getY() > height) {
				restoreBackground(v);
				isOverView = false;
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			restoreBackground(v);
			isOverView = false;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (isOverView) {
				restoreBackground(v);
				// The table also holds plain divider views; only rows with a check mark count.
				ViewGroup table = (ViewGroup) v.getParent();
				for (int i = 0; i < table.getChildCount(); i++) {
					View row = table.getChildAt(i);
					CheckedTextView other = (CheckedTextView) row.findViewById(R.id.tableRowItemText);
					if (other != null) {
						other.setChecked(false);
						row.setTag(null);
					}
				}
				((CheckedTextView) v.findViewById(R.id.tableRowItemText)).setChecked(true);
				v.setTag("selected");
			}
		}
		return true;
	}

	private void restoreBackground(View v) {
		TypedValue tv = new TypedValue();
		mActivity.getTheme().resolveAttribute(R.attr.dialogBackground, tv, true);
		v.setBackgroundColor(mActivity.getResources().getColor(tv.resourceId));
	}
}
