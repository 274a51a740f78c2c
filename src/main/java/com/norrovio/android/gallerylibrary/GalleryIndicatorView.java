package com.norrovio.android.gallerylibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welnorix.android.gallerylibrary.R;
import com.norrovio.android.gallerylibrary.view.ImageSlider;
import com.norrovio.android.gallerylibrary.view.IndicatorView;

/**
 * Simple view that retrieves graphic indicator for every {@link ImageSlider} content.
 *
 * Changing the layout of the indicator can be done through {@link #setIndicatorLayout(int)}
 */
public class GalleryIndicatorView extends LinearLayout implements ImageSliderView.GalleryIndexListener {

	/**
	 * Layout that we inflate in this view.
	 *
	 * This layout will contain count of indicators of {@link #mGallery} {@link ImageSlider#getItemsCount}.
	 */
	private int mIndicatorRes;

	/**
	 * Receives the position of a tapped indicator.
	 */
	protected OnIndicatorClickListener mListener;

	/**
	 * Linked gallery, which contains the main views attached.
	 */
	private ImageSlider mGallery;


	public GalleryIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GalleryIndicatorView);
		try {


			// Falls back to the default layout when the attribute is absent.
			mIndicatorRes = a.getResourceId(R.styleable.GalleryIndicatorView_indicatorLayout, R.layout.snippet_indicator);


		} finally {
			a.recycle();
		}


	}

	public GalleryIndicatorView(Context context) {
		super(context);
		mIndicatorRes = R.layout.snippet_indicator;
	}

	/**
	 * Indicators are rebuilt here from the current item count. Call again if that count changes.
	 */
	public void setGallery(ImageSlider view) {
		try {
			mGallery = view;
		} catch (ClassCastException e) {
			throw new ClassCastException(view.toString() + " must implement ImageSlider");
		}
		init();
	}

	private void init() {
		// Clears old indicators so that rebuilding does not append a second set.
		removeAllViews();

		if (mGallery != null) {
			int active = mGallery.getIndex();
			LayoutInflater inflater = LayoutInflater.from(getContext());

			for (int i = 0; i < mGallery.getItemsCount(); i++) {
				// A final copy, so each listener keeps its own position.
				final int pos = i;
				// Inflated with this parent for layout params but not attached, since addView
				// follows. The layout's root has to be an IndicatorView for the cast.
				IndicatorView indicator = (IndicatorView) inflater.inflate(mIndicatorRes, this, false);
				indicator.setActive(active == i);
				indicator.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClick(pos);
						}
					}
				});
				addView(indicator);
			}
		}
	}

	@Override
	public void indexUpdated(int actual) {
		// Child i is indicator i, because init adds one child per item in order.
		for (int i = 0; i < getChildCount(); i++) {
			((IndicatorView) getChildAt(i)).setActive(actual == i);
		}
	}

	/**
	 * Set a different layout of the indicators that will be inflated.
	 * <p/>
	 * Prefer to return back to the default layout: {@link R.layout#snippet_indicator}
	 */
	public void setIndicatorLayout(int id) {
		mIndicatorRes = id;
		init();
	}

	/**
	 * An overload taking OnIndicatorClickListener. View's own setOnClickListener is untouched.
	 */
	public void setOnClickListener(OnIndicatorClickListener l) {
		mListener = l;
	}

	/**
	 * getHitRect reports the child's bounds in this view's coordinates, so x and y must be too.
	 * Fractions are truncated and outLocalPoint is not written.
	 */
	protected static boolean isPointInHitRect(float x, float y, View child, PointF outLocalPoint) {
		Rect frame = new Rect();
		child.getHitRect(frame);
		return frame.contains((int) x, (int) y);
	}

	public static interface OnIndicatorClickListener {
		public void onClick(int position);
	}
}
