// Stand-in for the modified Volley the app was built with: a NetworkImageView that fades in a bitmap that had to be downloaded.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class FadeInNetworkImageView extends NetworkImageView {

    private static final int FADE_IN_MS = 300;

    public FadeInNetworkImageView(Context context) {
        super(context);
    }

    public FadeInNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A cached bitmap shows at once; a downloaded one fades in. */
    @Override
    protected void onBitmapLoaded(Bitmap bitmap, boolean isImmediate) {
        animate().cancel();
        super.onBitmapLoaded(bitmap, isImmediate);
        if (isImmediate) {
            setAlpha(1f);
        } else {
            setAlpha(0f);
            animate().alpha(1f).setDuration(FADE_IN_MS);
        }
    }
}
