package com.norrovio.android.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Functions for backward compatibility
 */
public class CompatUtil {

    /**
     * Resolves a color, using the themed Resources.getColor() from API 23 on
     * and the deprecated one below.
     */
    @Deprecated
    public static int getColor(@NonNull Resources res, @ColorRes final int colorResId, @Nullable Resources.Theme theme) {
        // Below API 23 the theme argument is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return res.getColor(colorResId);
        } else {
            return res.getColor(colorResId, theme);
        }
    }

    /**
     * Resolves a color state list, using the themed Resources.getColorStateList()
     * from API 23 on and the deprecated one below.
     */
    @Deprecated
    public static ColorStateList getColorStateList(@NonNull Resources res, @ColorRes final int colorResId, @Nullable Resources.Theme theme) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return res.getColorStateList(colorResId);
        } else {
            return res.getColorStateList(colorResId, theme);
        }
    }

    /**
     * Tints a drawable using a single color resource (in contrast to a ColorStateList).
     */
    @Nullable
    public static Drawable tintDrawable(Resources res, int drawableId, @ColorRes int colorId, @Nullable Resources.Theme theme) {
        // The drawable is loaded without a theme. Only the tint color is resolved against the
        // given theme.
        Drawable drawable = ResourcesCompat.getDrawable(res, drawableId, null);
        if (drawable != null) {
            // The tint is applied to the wrapped instance, which may be a different object.
            // Callers must use the returned drawable, not the one loaded from resources.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, CompatUtil.getColor(res, colorId, theme));
        }
        // Returns null when the resource yields no drawable.
        return drawable;
    }

    /**
     * Tints a drawable to a specific color state list.
     */
    public static Drawable tintDrawableWithColorStateList(Resources res, int drawableId, @ColorRes int colorStateList, @Nullable Resources.Theme theme) {
        Drawable drawable = ResourcesCompat.getDrawable(res, drawableId, null);
        return tintDrawableWithColorStateList(drawable, getColorStateList(res, colorStateList, theme));
    }

    /**
     * Tints a drawable to a specific color state list.
     */
    public static Drawable tintDrawableWithColorStateList(Drawable drawable, ColorStateList colorStateList) {
        // The returned wrapper carries the tint list. Callers should use it in place of the
        // drawable passed in.
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);
        return wrappedDrawable;
    }
}
