package com.norrovio.android.dialog.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the width it is offered and a height that keeps the image's aspect ratio.
 * Background and padding stay as set, so an outline drawn by them surrounds the image. If the
 * height would exceed what the parent allows, the width shrinks instead.
 */
public class ScalableImageView extends ImageView {

	public ScalableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (drawable == null || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0 || widthMode == MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int horizontalPadding = getPaddingLeft() + getPaddingRight();
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		float aspect = (float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = Math.round((width - horizontalPadding) * aspect) + verticalPadding;

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode != MeasureSpec.UNSPECIFIED && height > maxHeight) {
			height = maxHeight;
			if (widthMode != MeasureSpec.EXACTLY) {
				width = Math.round((height - verticalPadding) / aspect) + horizontalPadding;
			}
		}
		setMeasuredDimension(width, height);
	}
}
