package com.norrovio.android.imageloader.util;

/**
 * Scaling mode for image scaling.<br>
 * SCALE_ALWAYS:<br>
 * basic mode, ensures that the image will always be scaled if necessary to the requested size<br>
 * DOWNSCALE_ONLY:<br>
 * will scale down the image only when necessary to reach the requested size<br>
 * UPSCALE_ONLY:<br>
 * will scale up the image only when necessary to reach the requested size<br>
 * SCALE_NEVER:<br>
 * will not scale down or up, ignore the requested size and use the image as is<br>
 */
public enum ScaleMode {
    /**
     * This basic mode will always scale from the minimum possible size, may scale up and down, ignores
     * initial image size
     */
    SCALE_ALWAYS, 
    /**
     * This mode scales the image down to the smallest image possible for the requested size, it
     * may even not scale it if it fits
     */
    DOWNSCALE_ONLY,
    /**
     * This mode will scale the image up from its original size to reach the required size, 
     * but keeps original size if larger than required
     */
    UPSCALE_ONLY,
    /**
     * This mode will not scale the image even if it is larger than the required size
     */
    SCALE_NEVER
}
