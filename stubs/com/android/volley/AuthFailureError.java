// Stand-in for the modified Volley the app was built with: the error a request may throw while giving its headers or body.
package com.android.volley;

/**
 * Volley raises this error for 401 and 403 answers; this stub's RequestQueue never does.
 */
public class AuthFailureError extends VolleyError {
}
