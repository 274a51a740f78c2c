package com.norrovio.android.event.util;

import android.text.TextUtils;

/**
 * Util class to do {@link android.text.TextUtils} checks specific to this app.
 */
public class EventTextUtils {

    /**
     * @param str the parsed {@link String}
     * @return {@code true} if the string is null, empty or equals '(NULL)' ignoring case,
     * {@code false} otherwise
     */
    public static boolean isEmpty(final String str) {
        // A string of only whitespace counts as non-empty.
        return TextUtils.isEmpty(str) || "(NULL)".equalsIgnoreCase(str);
    }
}
