/*
 * Exposes the shared event provider in this app's own package without changes.
 */
package com.norrovio.android.rundteventapp.eventprovider;

public class EventProvider extends com.norrovio.android.event.eventprovider.EventProvider {
}
