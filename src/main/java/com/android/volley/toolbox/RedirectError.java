/*
 * A VolleyError subtype that can be built empty, from a cause and URL, or from a NetworkResponse
 * and URL, each passed unchanged to VolleyError.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class RedirectError extends VolleyError {

    public RedirectError() {
    }

    public RedirectError(Throwable t, String url) {
        super(t, url);
    }

    public RedirectError(NetworkResponse response, String url) {
        super(response, url);
    }

}
