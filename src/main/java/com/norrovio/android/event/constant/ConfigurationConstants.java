/*
 * Names of configuration keys for tab switches and tab positions, backend URLs, analytics, image
 * handling and other app settings. Several features have two keys, one saying whether a tab is
 * shown and a matching _POSITION key for where it goes. Lookups go by the string values, several
 * of which differ from the constant names.
 */
package com.norrovio.android.event.constant;

public class ConfigurationConstants {
    /**
     * The three registration-with-link keys cover whether the tab is shown, where it is placed and
     * which URL it opens.
     */
    public static final String REGISTRATION_WITH_LINK_TAB = "registration_with_link_tab";
    public static final String REGISTRATION_WITH_LINK_TAB_POSITION = "registration_with_link_tab_position";
    public static final String REGISTRATION_WITH_LINK_URL = "registration_with_link_url";
    public static final String FAVORITES_TAB_POSITION = "favorites_tab_position";
    public static final String ROUTING_TAB = "routing_tab";
    public static final String ROUTING_TAB_POSITION = "routing_tab_position";
    public static final String REGISTRATION_TAB = "registration_tab";
    public static final String REGISTRATION_TO_EMAIL = "registration_to_email";
    public static final String IMPRINT_RATING = "imprint_rating";
    public static final String GOOGLE_ANALYTICS = "google_analytics";
    /**
     * The value is "analytics_id" rather than the constant's name in lower case.
     */
    public static final String GOOGLE_ANALYTICS_ID = "analytics_id";
    public static final String COUPON_TAB_POSITION = "coupon_tab_position";
    public static final String EVENTDATA_URL = "eventdata_url";
    public static final String DOWNLOAD_IMAGES_ASYNC = "download_images_async";
    public static final String DEVICE_TYPE = "device_type";
    public static final String FAVORITES_LIST_MERGE_EVENTITEMS = "favorites_list_merge_eventitems";
    public static final String EVENTLIST_URL = "eventlist_url";
    public static final String SPLASH_ANIMATION = "splash_animation";
    public static final String MULTI_EVENT = "multi_event";
    public static final String PROVIDER_AUTHORITY = "provider_authority";
    public static final String CATEGORY_TAB_POSITION = "category_tab_position";
    public static final String MIRROR_HALLMAP_COORDINATES = "mirror_hallmap_coordinates";
    public static final String SERVICE_VERSION = "service_version";
    public static final String MANDATOR = "mandator";
    public static final String PARTY_ITEM_FILTER = "party_item_filter";
    public static final String PIN_COLOR_MODE = "pin_color_mode";
    /**
     * The value is "images_directory", which is not the same as the constant name.
     */
    public static final String IMAGE_DIRECTORY = "images_directory";
    /**
     * Unlike every other entry, this holds a host address rather than the name of a key.
     */
    public static final String EVENT_HOST = "http://lms.eventhost.example";

}
