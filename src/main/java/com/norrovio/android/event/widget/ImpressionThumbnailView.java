/*
 * Shows a drawable as the view's background and sizes the view to keep that drawable's aspect
 * ratio at the width it is given. Images come from the setters or from the Volley ImageLoader
 * callback, which passes any non-null bitmap to setImageBitmap. Each setter stores the drawable so
 * onMeasure can read its intrinsic size.
 */
package com.norrovio.android.event.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class ImpressionThumbnailView extends View implements ImageLoader.ImageListener {

	/**
	 * While null, onMeasure reports a size of 0 by 0.
	 */
	private Drawable image = null;

	public ImpressionThumbnailView(Context context) {
		super(context);
	}

	public ImpressionThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImpressionThumbnailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageBitmap(Bitmap bm) {
		image = new BitmapDrawable(getResources(), bm);

		// setBackground exists from API 16; older versions use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			setBackground(image);
		} else {
			setBackgroundDrawable(image);
		}
	}

	public void setDrawable(Drawable image) {
		this.image = image;

		if (Build.VERSION.SDK_INT >= 16) {
			setBackground(image);
		} else {
			setBackgroundDrawable(image);
		}
	}

	public void setImageResource(int res) {
		image = getResources().getDrawable(res);

		if (Build.VERSION.SDK_INT >= 16) {
			setBackground(image);
		} else {
			setBackgroundDrawable(image);
		}
	}

	/**
	 * Results arrive through onResponse; onErrorResponse ignores failures, so the current image
	 * stays.
	 */
	public void loadImage(ImageLoader imageLoader, String url) {
		imageLoader.get(url, this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;

		if (image != null) {
			width = MeasureSpec.getSize(widthMeasureSpec);

			if (width != 0) {
				// Width 300 with a 200x100 image gives height 300*100/200 = 150.
				height = (width * image.getIntrinsicHeight()) / image.getIntrinsicWidth();
			}
		}

		setMeasuredDimension(width, height);
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {

	}

	@Override
	public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
		// Callbacks carrying no bitmap are skipped, keeping the current image.
		if (imageContainer.getBitmap() != null) {
			setImageBitmap(imageContainer.getBitmap());
		}
	}
}
