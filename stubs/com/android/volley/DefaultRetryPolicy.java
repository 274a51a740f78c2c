// Stand-in for the modified Volley the app was built with: a timeout that grows by the multiplier on each of a fixed number of retries.
package com.android.volley;

public class DefaultRetryPolicy implements RetryPolicy {

    private final int mInitialTimeoutMs;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mInitialTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    /** Each retry adds timeout * multiplier: 45 s with multiplier 1 gives 45 s, then 90 s. */
    @Override
    public int getTimeoutMs(int attempt) {
        return (int) (mInitialTimeoutMs * Math.pow(1 + mBackoffMultiplier, attempt));
    }

    @Override
    public boolean shouldRetry(int attempt, VolleyError error) {
        return attempt < mMaxNumRetries;
    }
}
