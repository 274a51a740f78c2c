package com.norrovio.android.event.constant;

/**
 * Each mode is identified by its int value, not by declaration order: rotating images is 0 and
 * static image is 2.
 */
public class AnimationConstants {

    /** Displays animated hexagons */
    public static final int BLINKING_HEXAGONS = 1;
    /** Displays rotating images */
    public static final int ROTATING_IMAGES = 0;
    /** Display a static image. */
    public static final int STATIC_IMAGE = 2;
}
