package com.norrovio.android.event.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

/**
 * All hits go through one static tracker. Each public method creates it on first use.
 */
public class AnalyticsUtils {

    private static final String TAG = "AnalyticsUtils";

    /**
     * The tracker as provided by Google Analytics.
     */
    private static Tracker sTracker;

    /**
     * Creates a new tracker to be used. Called lazily by the other methods if no tracker exists yet.
     *
     * @param context the context to use for creating the tracker
     */
    public static void initTracker(Context context) {
        // The id comes from the application context. Calling this again replaces the current
        // tracker.
        sTracker = GoogleAnalytics.getInstance(context).newTracker(Properties.
                getGoogleAnalyticsId(context.getApplicationContext()));
        // hides user's last octet of IP address
        sTracker.setAnonymizeIp(true);
        Log.d(TAG, "started Tracker-Session");
    }

    /**
     *
     * Sends an event hit to the tracker and sets app_category as category field.
     * The extra data should be explained with the parsed strings.
     * Note: if {@code null} as {@link Long} is transmitted, then the field is marked as empty
     * @param context the context used to create the tracker if needed
     * @param app_category the appcategory, which should be the superordinate term
     * @param action the action as clarification of app_category
     * @param label dataextract like title of article
     * @param value dataextract as number
     *
     */
    public static void sendEvent(Context context, String app_category, String action, String label, Long value) {
        Log.d(TAG, "sendEvent: " + app_category + "/" + action + "/" + label +"/" + value);
        if (TextUtils.isEmpty(action)) {
            action = null;
        }
        //if no tracker active
        if (sTracker == null) {
            initTracker(context);
        }
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();

        // Empty fields are left unset rather than sent as empty strings. A null value leaves the
        // value field empty.
        if (!TextUtils.isEmpty(app_category)) {
            builder.setCategory(app_category);
        }

        if (!TextUtils.isEmpty(action)) {
            builder.setAction(action);
        }

        if (!TextUtils.isEmpty(label)) {
            builder.setLabel(label);
        }

        if (value != null) {
            builder.setValue(value);
        }

        Map<String, String> eventMap = builder.build();

        sTracker.send(eventMap);
    }

    /**
     * Also treats "(NULL)" as empty. In that case only the tracker is created and no screen view
     * is sent.
     */
    public static void sendView(Context context, String app_category) {
        Log.d(TAG, "sendView: " + app_category);

        //if no tracker active
        if (sTracker == null) {
            initTracker(context);
        }

        if(!EventTextUtils.isEmpty(app_category)) {
            sTracker.setScreenName(app_category);
            sTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    /**
     * The tracker is created first so hits queued before any send can still be dispatched.
     */
    public static void dispatch(Context context) {
        Log.d(TAG, "dispatched Tracker");

        //if no tracker active
        if (sTracker == null) {
            initTracker(context);
        }

        GoogleAnalytics.getInstance(context).dispatchLocalHits();
    }
}
