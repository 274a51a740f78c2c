package com.norrovio.android.event.util;

import android.support.v7.app.ActionBar;

/**
 * Util class to set the titles of an {@link android.support.v7.app.ActionBar}.
 */
public class ActionBarUtils {

    /**
     * Sets the title for the parsed {@link android.support.v7.app.ActionBar} to the parsed
     * resource. Does nothing if the action bar is {@code null}.
     *
     * @param ab               the {@link android.support.v7.app.ActionBar} to set the title for
     * @param titleStringResId the resource id of the string for the title
     */
    public static void setActionBarTitle(final ActionBar ab, int titleStringResId) {
        // With a null action bar the call does nothing, so callers need no check of their own.
        if (ab != null) {
            ab.setTitle(titleStringResId);
        }
    }

    /**
     * Sets the {@link android.support.v7.app.ActionBar} title to the parsed {@link String}.
     * Does nothing if the action bar is {@code null}.
     *
     * @param ab    the {@link android.support.v7.app.ActionBar} to set the title for
     * @param title the title to set
     */
    public static void setActionBarTitle(final ActionBar ab, String title) {
        // A null title is passed straight to the action bar.
        if (ab != null) {
            ab.setTitle(title);
        }
    }
}
