/*
 * Exposes the current index and the number of items of a slider.
 */
package com.norrovio.android.gallerylibrary.view;

public interface ImageSlider {
    int getIndex();
    int getItemsCount();
}
