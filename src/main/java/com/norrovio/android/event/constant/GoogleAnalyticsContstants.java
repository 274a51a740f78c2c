/*
 * Category and label strings for analytics events, some of them German words such as "Messen".
 */
package com.norrovio.android.event.constant;

public class GoogleAnalyticsContstants {
    public static final String MODULES = "Module";
    public static final String UPDATE = "Update";
    public static final String FAIRS = "Messen";
    public static final String EVENT = "Event";
    public static final String DOWNLOADS = "Downloads";
    public static final String EVENTS = "Events";
    public static final String EVENTLIST = "Eventlist";
    public static final String INITIAL = "Initial";
    public static final String APP = "App";
}
