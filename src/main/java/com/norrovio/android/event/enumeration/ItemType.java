/*
 * Enumerates nine item kinds, from content and event items to ads and referents.
 */
package com.norrovio.android.event.enumeration;

public enum ItemType {
	
	CONTENT_ITEM, EVENT_ITEM, PARTY_ITEM, NEWS_ITEM, MAP_ITEM, ROUTE_ITEM, MEDIA_ITEM, AD_ITEM, REFERENT_ITEM
}
