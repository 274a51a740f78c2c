// Stand-in for the modified Volley the app was built with: a failed request, with the HTTP answer when there was one.
package com.android.volley;

public class VolleyError extends Exception {

    /** The answer of the server, or null when none arrived (e.g. no connection or a timeout). */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(Throwable cause, String url) {
        super(url + ": " + cause, cause);
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response, String url) {
        super(url + ": HTTP " + (response == null ? "-" : String.valueOf(response.statusCode)));
        networkResponse = response;
    }
}
