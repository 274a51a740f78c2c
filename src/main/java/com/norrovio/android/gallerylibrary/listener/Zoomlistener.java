/*
 * GalleryDetailView uses this callback to report whether its image is zoomed away from scale 1.
 */
package com.norrovio.android.gallerylibrary.listener;

public interface Zoomlistener {
    public void isZoomed(boolean zoomed);
}
