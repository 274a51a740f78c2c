/*
 * TextView subclass that tints its four compound drawables with a color state list from the
 * excTintColor attribute. init reads the tint and then sets the current compound drawables again,
 * so the overridden setter tints those inflated from XML. getHitRect is replaced before API 18. It
 * reads View internals by reflection and maps the view bounds through the view's transform matrix
 * into parent coordinates.
 */
package com.norrovio.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norrovio.android.util.CompatUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * TextView that allows using preset tint color on drawables.
 * Additionally, it exposes {@link R.attr#excTintColor} attribute to set the color in XML.
 */

public class TintableTextView extends CustomFontTextView {
    private static final String TAG = TintableTextView.class.getName();
    /**
     * Null with the one-argument constructor or when excTintColor is not set; in that case
     * drawables pass through untinted.
     */
    private ColorStateList mTintColorList;

    public TintableTextView(Context context) {
        super(context);
    }

    public TintableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TintableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta =  context.obtainStyledAttributes(attrs, R.styleable.TintableTextView);
        mTintColorList = ta.getColorStateList(R.styleable.TintableTextView_excTintColor);
        ta.recycle();

        // The four entries come in left, top, right, bottom order. These drawables were set by the
        // super constructor before mTintColorList existed, so passing them through the override
        // now tints them.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (mTintColorList!=null){
            if (left!=null){
                // mutate keeps the tint from spreading to other drawables that share the same
                // state.
                left.mutate();
                left = CompatUtil.tintDrawableWithColorStateList(left, mTintColorList);
            }
            if (top!=null){
                top.mutate();
                top = CompatUtil.tintDrawableWithColorStateList(top, mTintColorList);
            }
            if (right!=null){
                right.mutate();
                right = CompatUtil.tintDrawableWithColorStateList(right, mTintColorList);
            }
            if (bottom!=null){
                bottom.mutate();
                bottom = CompatUtil.tintDrawableWithColorStateList(bottom, mTintColorList);
            }
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    @Override
    public void getHitRect(@NonNull Rect outRect) {
        // From API 18 the framework result is used unchanged.
        if (Build.VERSION.SDK_INT >= 18){
            super.getHitRect(outRect);
        }
        else {
            // below API 18, compute the hit rectangle through reflection
            try {
                // check needed fields before going reflection way
                Method hasIdentityMatrix = View.class.getDeclaredMethod("hasIdentityMatrix", (Class[]) null);
                hasIdentityMatrix.setAccessible(true);

                Field mAttachInfoField = View.class.getDeclaredField("mAttachInfo");
                mAttachInfoField.setAccessible(true);

                // A non-identity matrix means the view is transformed, for example translated,
                // scaled or rotated. The attach info supplies a scratch RectF and is only present
                // while the view is attached.
                if (!(Boolean)hasIdentityMatrix.invoke(this, (Object[])null) && mAttachInfoField.get(this)!=null){
                    Field mTmpTransformRectField = mAttachInfoField.getType().getDeclaredField("mTmpTransformRect");
                    mTmpTransformRectField.setAccessible(true);
                    RectF tmpRect = (RectF) mTmpTransformRectField.get(mAttachInfoField.get(this));
                    tmpRect.set(0, 0, getWidth(), getHeight());
                    // The local bounds are mapped through the matrix and then shifted by left and
                    // top. For example, with left 10, width 100 and translationX 5, the horizontal
                    // span becomes 15 to 115.
                    getMatrix().mapRect(tmpRect);
                    outRect.set((int) tmpRect.left + getLeft(), (int) tmpRect.top + getTop(),
                                 (int) tmpRect.right + getLeft(), (int) tmpRect.bottom + getTop());
                }
                else {
                    // Untransformed or detached views use their plain frame.
                    outRect.set(getLeft(), getTop(), getRight(), getBottom());
                }
            }
            catch (NoSuchFieldException e) {
                // On any of these reflection failures the exception is only logged, and outRect
                // keeps whatever values the caller passed in.
                Log.d(TAG, "Could not find field in TextViewHitRect", e);
            }
            catch (IllegalAccessException e) {
                Log.d(TAG, "Could not set field in TextViewHitRect", e);
            }
            catch (NoSuchMethodException e) {
                Log.d(TAG, "Could not find method in TextViewHitRect", e);
            }
            catch (InvocationTargetException e) {
                Log.d(TAG, "Could not invoke method in TextViewHitRect", e);
            }
        }
    }
}
