/*
 * Callback with one method, which receives the index to update to.
 */
package com.norrovio.android.gallerylibrary.listener;

public interface GalleryListener {
    public void updateTo(int index);
}
