/*
 * Creates typefaces from font files in the assets and keeps each one in a static map keyed by its
 * asset path. Every later caller asking for the same path gets the same Typeface instance.
 */
package com.norrovio.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;

/**
 * Typefaces loaded from the app's assets, each created once and then shared.
 */
public class Typefaces {
    private static final String TAG = "Typefaces";
    private static final HashMap<String, Typeface> sCache = new HashMap<>();

    /**
     * @param assetPath the font's path inside the assets, e.g. "fonts/Example.ttf"
     * @return the typeface, or null if the asset cannot be read as a font
     */
    public static Typeface get(Context context, String assetPath) {
        // The check, the creation and the store all run under the map's lock, so two threads
        // asking for a new path at once create only one typeface. A failed creation stores
        // nothing, so the next call reads the asset again.
        synchronized (sCache) {
            if (!sCache.containsKey(assetPath)) {
                try {
                    sCache.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
                } catch (RuntimeException e) {
                    Log.e(TAG, "Could not get typeface '" + assetPath + "': " + e.getMessage());
                    return null;
                }
            }
            return sCache.get(assetPath);
        }
    }
}
