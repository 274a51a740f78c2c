// Stand-in for the modified Volley the app was built with: timeout and retry rule of a request; it keeps no state, so one policy can serve many requests.
package com.android.volley;

public interface RetryPolicy {

    /** Connect and read timeout in ms for the given attempt (0 = the first try). */
    int getTimeoutMs(int attempt);

    /** Whether another attempt may follow the given failed attempt. */
    boolean shouldRetry(int attempt, VolleyError error);
}
