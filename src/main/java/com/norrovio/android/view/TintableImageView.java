/*
 * ImageView whose images are tinted with a color state list read from the excTintColor attribute.
 * init reads the tint and then passes any drawable already set during construction back through
 * setImageDrawable, so it is tinted too. Each image setter mutates the drawable and wraps it with
 * CompatUtil before handing it to ImageView. When no tint was given, every setter passes straight
 * through to ImageView.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrovio.android.util.CompatUtil;

/**
 * ImageView that allows using preset tint color on drawables.
 * Additionally, it exposes {@link R.attr#excTintColor} attribute to set the color in XML.
 */

public class TintableImageView extends ImageView {

    /**
     * Stays null with the one-argument constructor or when excTintColor is absent. Null turns off
     * all tinting below.
     */
    private ColorStateList mTintColorList;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta =  context.obtainStyledAttributes(attrs, R.styleable.TintableImageView);
        mTintColorList = ta.getColorStateList(R.styleable.TintableImageView_excTintColor);
        ta.recycle();

        // A drawable from XML src was set by the super constructor, before the tint was read, so
        // it is set again here to pick up the tint.
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.mutate();
            setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageResource(int resId){
        if (mTintColorList == null){
            super.setImageResource(resId);
        }
        else {
            // Loading and mutating here tints only this copy, not other users of the same resource
            // drawable.
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), resId, null);
            if (drawable != null) {
                drawable.mutate();
                super.setImageDrawable(CompatUtil.tintDrawableWithColorStateList(drawable, mTintColorList));
            }
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (mTintColorList == null){
            super.setImageDrawable(drawable);
        }
        else {
            if (drawable != null) {
                drawable.mutate();
                super.setImageDrawable(CompatUtil.tintDrawableWithColorStateList(drawable, mTintColorList));
            }
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (mTintColorList == null){
            super.setImageBitmap(bm);
        }
        else {
            if (bm != null) {
                // A bitmap cannot be tinted directly, so it is wrapped in a BitmapDrawable first.
                BitmapDrawable bd = new BitmapDrawable(getResources(), bm);
                bd.mutate();
                super.setImageDrawable(CompatUtil.tintDrawableWithColorStateList(bd, mTintColorList));
            }
        }
    }
}
