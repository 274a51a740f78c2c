// Stand-in for Google Analytics (play-services-analytics is not served): a tracker that drops every hit.
package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stores nothing, unlike the real tracker.
 */
public class Tracker {

    public void setAnonymizeIp(boolean anonymize) {
    }

    public void setScreenName(String screenName) {
    }

    /** Sends nothing. */
    public void send(Map<String, String> params) {
    }
}
