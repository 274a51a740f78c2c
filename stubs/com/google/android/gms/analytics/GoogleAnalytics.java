// Stand-in for Google Analytics (play-services-analytics is not served): hands out trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    public Tracker newTracker(String trackingId) {
        // Ignores trackingId, unlike the real one, which binds the tracker.
        return new Tracker();
    }

    /** Trackers keep no hits, so there is nothing to dispatch. */
    public void dispatchLocalHits() {
    }
}
