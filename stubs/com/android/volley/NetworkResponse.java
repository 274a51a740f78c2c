// Stand-in for the modified Volley the app was built with: the status, body and headers of one HTTP answer.
package com.android.volley;

import java.util.Map;

public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    /** Header names are matched without regard to case; a repeated header keeps its first value. */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
