/*
 * Shows a drawable as its background and sizes itself to fill the offered width while keeping the
 * drawable's aspect ratio. Each of the three setters stores the drawable in image and also sets it
 * as the background. onMeasure reads image back to work out the height.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class ScalableImageView extends View {
	private Drawable image = null;

	public ScalableImageView(Context context) {
		super(context);
	}
	
	public ScalableImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScalableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageBitmap(Bitmap bm){
		this.image = new BitmapDrawable(getResources(), bm);
		setBackgroundDrawable(image);
	}
	
	public void setDrawable(Drawable image){
		this.image = image;
		setBackgroundDrawable(image);
	}
	
	public void setImageResource(int res) {
		this.image = this.getResources().getDrawable(res);
		setBackgroundDrawable(image);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (image != null) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            if (width != 0 && image.getIntrinsicWidth() != 0)  {
                // For example, a 200x100 drawable offered 400 px of width gives 100 * 400 / 200 =
                // 200, so the view measures 400x200. Multiplying first keeps integer precision.
                // The measure spec mode is ignored. With no image the view measures 0x0.
                height = image.getIntrinsicHeight() * width /
                        image.getIntrinsicWidth();
            }
        }
        setMeasuredDimension(width, height);
    }
}
