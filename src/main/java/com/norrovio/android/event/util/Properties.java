/*
 * Reads deployment settings from the app's string resources through the given Context and turns
 * them into typed values. String getters return the resource text as is, flag getters pass it
 * through parseBoolean and number getters through parseInt. An empty or malformed flag therefore
 * reads as false, and an empty or malformed number reads as -1. Nothing is cached, so each call
 * reads the resource again.
 */
package com.norrovio.android.event.util;

import android.content.Context;
import android.text.TextUtils;

import com.norrovio.android.event.R;

/**
 * Holds deployment configration properties form the string.xml resource file.
 * All properties are added to the xml resources string file to allow a simple reading fo the current configration.
 */
public class Properties {

    public static String getServiceVersion(Context context) {
        return context.getString(R.string.service_version);
    }

    public static String getDeviceType(Context context) {
        return context.getString(R.string.device_type);
    }

    public static String getMandator(Context context) {
        return context.getString(R.string.mandator);
    }

    public static String getEventListUrl(Context context) {
        return context.getString(R.string.eventlist_url);
    }

    public static String getEventDataUrl(Context context) {
        return context.getString(R.string.eventdata_url);
    }

    /**
     * True only when the resource text is "true" in any letter case, so values such as "yes" or
     * "1" give false.
     */
    public static boolean isMultiEvent(Context context) {
        return parseBoolean(context.getString(R.string.multi_event));
    }

    public static boolean isGoogleAnalyticsActivated(Context context) {
        return parseBoolean(context.getString(R.string.google_analytics));
    }

    public static String getGoogleAnalyticsId(Context context) {
        return context.getString((R.string.googleanalytics_id));
    }

    public static boolean mirrorHallmapCoordiantes(Context context) {
        return parseBoolean(context.getString(R.string.mirror_hallmap_coordinates));
    }

    public static boolean hasRoutingTab(Context context) {
        return parseBoolean(context.getString(R.string.routing_tab));
    }

    /**
     * Gives -1 when the resource is empty or not a plain digit string, for example "-2", " 3" or
     * "3.0".
     */
    public static int getRoutingTabPosition(Context context) {
        return parseInt(context.getString(R.string.routing_tab_position));
    }

    public static int getCouponTabPosition(Context context) {
        return parseInt(context.getString(R.string.coupon_tab_position));
    }

    public static boolean hasRegistrationTab(Context context) {
        return parseBoolean(context.getString(R.string.registration_tab));
    }

    public static String getRegistrationToEmail(Context context) {
        return context.getString(R.string.registration_to_email);
    }

    public static boolean hasRegistrationWithLinkTab(Context context) {
        return parseBoolean(context.getString(R.string.registration_with_link_tab));
    }

    public static int getRegistrationWithLinkTabPosition(Context context) {
        return parseInt(context.getString(R.string.registration_with_link_tab_position));
    }

    public static String getRegistrationWithLinkUrl(Context context) {
        return context.getString(R.string.registration_with_link_url);
    }

    public static boolean hasPartyItemFilter(Context context) {

        return parseBoolean(context.getString(R.string.party_item_filter));
    }

    public static boolean hasImprintRating(Context context) {

        return parseBoolean(context.getString(R.string.imprint_rating));
    }

    public static int getSplashAnimationType(Context context) {
        return parseInt(context.getString(R.string.splash_animation));
    }

    public static int getFavoritesTabPosition(Context context) {
        return parseInt(context.getString(R.string.favorite_tab_position));
    }

    public static int getCategoryTabPosition(Context context) {
        return parseInt(context.getString(R.string.category_tab_position));
    }

    public static boolean mergeEventItemsInFavoritesList(Context context) {
        return parseBoolean(context.getString(R.string.favorites_list_merge_eventitems));
    }

    public static boolean downloadImagesAsync(Context context) {
        return parseBoolean(context.getString(R.string.download_images_async));
    }

    public static String getImagesDirectory(Context context) {
        return context.getString(R.string.images_directory);
    }

    public static int getPinColorMode(Context context) {
        return parseInt(context.getString(R.string.pin_color_mode));
    }

    public static String getProviderAuthority(Context context){
        return context.getString(R.string.provider_authority);
    }

    /*
     * Static helper methods
     */

    private static boolean parseBoolean(String value) {
        // The emptiness check covers both null and "" and sends them straight to false without
        // parsing.
        if (!TextUtils.isEmpty(value)) {
            return Boolean.parseBoolean(value);
        }
        return false;
    }

    private static int parseInt(String value) {
        // TextUtils.isDigitsOnly rejects signs, spaces and decimal points, so "3" becomes 3 while
        // "-1" and "3.0" fall through to -1.
        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
            // A digit string beyond the int range, such as "3000000000", passes the check above,
            // and Integer.parseInt then throws NumberFormatException.
            return Integer.parseInt(value);
        }
        // This -1 is the shared result for every number getter whose resource cannot be read as a
        // non-negative integer.
        return -1;
    }
}
