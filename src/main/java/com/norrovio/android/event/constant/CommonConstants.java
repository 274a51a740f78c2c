/*
 * Holds shared string keys for event preferences, fragment and bundle arguments, tab identifiers,
 * advertisement locations and types, and image preloading, plus a few fixed ids and file names.
 * Code that stores or reads data matches entries by their string value, so the value, not the
 * constant's name, is what counts.
 */
package com.norrovio.android.event.constant;

public class CommonConstants {
    public static final String EVENT_PREFS = "event_preferences";
    public static final String EVENT_PREFS_PRELOAD_IMAGES_DEFAULT = "event_preferences_preload_images_default";
    /**
     * Ends with an underscore, as does the ad counter key below, so it serves as the start of a
     * longer key rather than a complete one.
     */
    public static final String EVENT_PREFS_PRELOAD_IMAGES_FOR_EVENT = "event_preferences_preload_images_for_event_";
    public static final String EVENT_PREFS_SHOW_AD_COUNTER = "event_preferences_show_ad_counter_";
    public static final String RSS_INDICATOR = "RSS";
    /**
     * A fixed negative id that goes with RSS_INDICATOR.
     */
    public static final long RSS_ID = -1;

    public static final String EVENT_PREFS_LANGUAGE = "event_preferences_language";

    /**
     * Changing any of these values breaks bundles or preferences that were written under the old
     * string; renaming a constant does not.
     */
    public static final String TAB = "tab";
    public static final String TAB_REGISTRATION_WITH_LINK = "tabRegistrationWithLink";
    public static final String TAB_HALL_MAP = "tabHallMap";
    public static final String TAB_FAIR_MAP = "tabFairMap";
    public static final String TAB_FAVORITES = "tabFavorites";
    public static final String TAB_ROUTING = "tabRouting";
    public static final String TAB_REGISTRATION = "tabRegistration";
    public static final String TAB_IMPRINT = "tabImprint";
    public static final String TAB_COUPONS = "tabCoupons";
    public static final String TAB_PRODUCTS_SERVICES = "tabProductsServices";
    public static final String TAB_HOME = "tabHome";
    public static final String TAB_FAIR = "tabFair";
    public static final String EVENT_INFO = "eventInfo";
    public static final String TAB_TITLE = "TabTitle";
    public static final String MAP_NAME = "mapName";
    public static final String COUPON_LIST = "couponList";
    public static final String FAIR_MAP_ROUTE_ITEM = "fairMapRouteItem";
    public static final String FAIR_MAP_ROUTE_ITEM_ID = "fairMapRouteItemId";
    public static final String FAIR_MAP_HALL_PLAN = "fairMaipHallPlan";
    public static final String APP_COORDS_ITEM_ID = "appCoordsItemId";
    public static final String APP_COORDS_BOOTH_NAME = "appCoordsBoothName";
    /**
     * A file name rather than a key.
     */
    public static final String FAIR_MAP_IMAGE_NAME = "Messeplan-Uebersicht.png";
    public static final String HALL_MAP_ID_ARG = "hallIdArg";
    public static final String HALL_MAP_ITEM_ID_ARG = "hallItemIdArg";

    public static final String SHOW_OVERVIEW_TAB = "showOverViewTab";
	public static final String EVENT_NAME = "eventName";

    /** position of the first exhibitor in list */
    public static final int POSITION_EXHIBITOR = 1;

    /*
     * fragment arguments
     */
    public static final String CURRENT_FRAGMENT_TAG = "current_fragment_tag";
    /**
     * Paired with CURRENT_FRAGMENT_TAG as the arguments that identify the current fragment.
     */
    public static final String CURRENT_FRAGMENT_TITLE = "current_fragment_title";

    /**
     * Starts with an underscore, so it is a suffix joined to a preceding name to form the
     * favorites file name.
     */
    public static final String FILENAME_FAVORITES = "_favorites.fav";

    /**
     * The value is above the int maximum of 2147483647, so it needs a long; it is a boxed Long, so
     * comparing with == against another Long outside the -128 to 127 cache compares references,
     * not values.
     */
    public static final Long ID_PRODUCT_SERVICES = 99999999999L;
    /*
     * Location names of advertisement banners.
     */
    public static final String AD_LOCATION_FILTER = "filter";
    /**
     * Location names for banners; the values are plain lowercase words such as "halls".
     */
    public static final String AD_LOCATION_HALL = "halls";
    public static final String AD_LOCATION_POPOVER = "popover";
    public static final String AD_LOCATION_COUPON = "coupon";

    /**
     * Ad target types; note that the map item type uses the value "stand".
     */
    public static final String AD_TYPE_URL = "url";
    public static final String AD_TYPE_EXHIBITOR = "exhibitor";
    public static final String AD_TYPE_MAP_ITEM = "stand";

    /**
     * Keys for the image preloading choice and for the lists of thumbnail URLs, thumbnail paths,
     * selected images and image paths.
     */
    public static final String PRELOAD_IMAGES = "preload_images";
    public static final String THUMB_URLS = "thumb_urls";
    public static final String THUMB_PATHS = "thumb_paths";
    public static final String IMAGES_SELECTED = "images_selected";
    public static final String IMAGE_PATHS = "image_paths";
}
