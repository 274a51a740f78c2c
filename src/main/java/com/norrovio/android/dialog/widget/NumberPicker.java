package com.norrovio.android.dialog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrovio.android.dialog.R;
import com.norrovio.android.dialog.model.NumberPickerItem;

import java.util.ArrayList;

/**
 * Vertical picker that shows three rows of a scrolling list; the middle row is the selection.
 * Callers pad their list with one blank item at each end, so every real item can reach the middle
 * row and the blanks never can. Scrolling snaps to a row, the buttons above and below step by one.
 */
public class NumberPicker extends LinearLayout {

	public interface OnSelectionChangedListener {
		void onSelectionChanged(NumberPickerItem selectedItem);
	}

	private static final int VISIBLE_ROWS = 3;

	/**
	 * Interval in ms at which the scroll position is checked after the finger lifts, until a fling
	 * has come to rest.
	 */
	private static final int SETTLE_CHECK_DELAY = 50;

	private ScrollView mScrollView;
	private LinearLayout mItemContainer;
	private ArrayList<NumberPickerItem> mItems = new ArrayList<NumberPickerItem>();

	/**
	 * Index of the selected entry in mItems, -1 while there is no real item.
	 */
	private int mSelected = -1;
	private int mItemHeight;
	private int mDisabledTextColor;
	private int mLastScrollY;
	private boolean mScrollPending;
	private OnSelectionChangedListener mListener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.number_picker, this, true);

		mScrollView = (ScrollView) findViewById(R.id.number_scroll_view);
		mItemContainer = (LinearLayout) mScrollView.getChildAt(0);

		// The window is exactly three rows high, whatever height the row layout defines.
		View probe = inflater.inflate(R.layout.number_picker_item, mItemContainer, false);
		mItemHeight = probe.getLayoutParams().height;
		mScrollView.getLayoutParams().height = VISIBLE_ROWS * mItemHeight;

		TypedValue tv = new TypedValue();
		if (context.getTheme().resolveAttribute(R.attr.dialogDisabledTextColor, tv, true)) {
			mDisabledTextColor = tv.data;
		} else {
			mDisabledTextColor = 0x80808080;
		}

		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					mLastScrollY = -1;
					removeCallbacks(mSettleCheck);
					postDelayed(mSettleCheck, SETTLE_CHECK_DELAY);
				}
				// The ScrollView still handles the gesture itself.
				return false;
			}
		});

		findViewById(R.id.decrement_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(mSelected - 1, true);
			}
		});
		findViewById(R.id.increment_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select(mSelected + 1, true);
			}
		});
	}

	/**
	 * Snaps to the row nearest to the middle once the scroll position stops changing.
	 */
	private final Runnable mSettleCheck = new Runnable() {
		@Override
		public void run() {
			int y = mScrollView.getScrollY();
			if (y != mLastScrollY) {
				mLastScrollY = y;
				postDelayed(this, SETTLE_CHECK_DELAY);
				return;
			}
			// The top row is y / mItemHeight, the middle row the one after it.
			select(Math.round((float) y / mItemHeight) + 1, true);
		}
	};

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Replaces the rows and selects the first real item, without notifying the listener.
	 */
	public void setValues(ArrayList<NumberPickerItem> items) {
		mItems = new ArrayList<NumberPickerItem>(items);
		mItemContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (NumberPickerItem item : mItems) {
			TextView row = (TextView) inflater.inflate(R.layout.number_picker_item, mItemContainer, false);
			row.setText(item.getText());
			if (!item.isSelectable()) {
				row.setTextColor(mDisabledTextColor);
			}
			mItemContainer.addView(row);
		}
		mSelected = mItems.size() > 2 ? 1 : -1;
		updateRows();
		scrollToSelected(false);
	}

	/**
	 * Selects the index-th real item (0 = the first item after the leading blank) and notifies
	 * the listener.
	 */
	public void setSelectedIndex(int index) {
		select(index + 1, false);
	}

	/**
	 * @return the selected item, or null while the picker holds no real item
	 */
	public NumberPickerItem getSelectedItem() {
		return mSelected >= 0 ? mItems.get(mSelected) : null;
	}

	private void select(int index, boolean smooth) {
		if (mItems.size() <= 2) {
			return;
		}
		// The blanks at both ends are never selected.
		mSelected = Math.max(1, Math.min(mItems.size() - 2, index));
		updateRows();
		scrollToSelected(smooth);
		if (mListener != null) {
			mListener.onSelectionChanged(mItems.get(mSelected));
		}
	}

	private void updateRows() {
		for (int i = 0; i < mItemContainer.getChildCount(); i++) {
			mItemContainer.getChildAt(i).setAlpha(i == mSelected ? 1f : 0.4f);
		}
	}

	private void scrollToSelected(boolean smooth) {
		int y = Math.max(0, mSelected - 1) * mItemHeight;
		if (smooth) {
			mScrollView.smoothScrollTo(0, y);
		} else {
			// Before the next layout the ScrollView clamps any offset to its old content, so the
			// position is set again in onLayout.
			mScrollView.scrollTo(0, y);
			mScrollPending = true;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mScrollPending) {
			mScrollPending = false;
			mScrollView.scrollTo(0, Math.max(0, mSelected - 1) * mItemHeight);
		}
	}
}
