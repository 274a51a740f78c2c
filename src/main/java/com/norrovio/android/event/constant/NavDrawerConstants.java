/*
 * Numeric ids 0 to 11 for navigation drawer entries, plus a first-start flag key and the name of
 * the preferences file it is stored in.
 */
package com.norrovio.android.event.constant;

public class NavDrawerConstants {
    /**
     * The ids are consecutive, with no gaps or duplicates, so a new entry should take 12.
     */
    public static final int ID_HOME = 0;
    public static final int ID_FAIR = 1;
    public static final int ID_IMPRESSIONS = 2;
    public static final int ID_CONTENT_ITEM = 3;
    public static final int ID_ROUTE_PLANER = 4;
    public static final int ID_GENERIC_LIST = 5;
    public static final int ID_ROUTING = 6;
    public static final int ID_COUPON_LIST = 7;
    public static final int ID_REGISTRATION_WITH_LINK = 8;
    public static final int ID_FAVORITES = 9;
    public static final int ID_REGISTRATION = 10;
    public static final int ID_IMPRINT = 11;
    public static final String FIRST_START = "firstStart";
    public static final String SHARED_PREFERENCES = "com.norrovio.android.navdrawer.preferences";
}
