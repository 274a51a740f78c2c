/*
 * Wraps one shared Volley request queue to ask the event backend whether an event's data has
 * changed. getInstance lazily builds the only instance, which reads the base URL from a string
 * resource and keeps its own queue. hasEventDataChanged builds a GET URL and wraps the caller's
 * two listeners in Volley listeners that also pass back the caller's request code. It then hands
 * the request to sendRequest, which turns caching off and enqueues it, so the result arrives later
 * through a callback.
 */
package com.norrovio.android.event.backend;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.GsonRequest;
import com.android.volley.toolbox.Volley;
import com.norrovio.android.event.R;

import java.util.Map;

/**
 * This class contains the general methods for interact with
 * the event backend.
 */
public class ServiceInterface {

    private static final String TAG = "ServiceInterface";
    private RequestQueue mRequestQueue;
    /**
     * Set on the first getInstance call and never replaced, so a Context passed on any later call
     * is ignored.
     */
    private static ServiceInterface sInstance;
    /**
     * Used as a raw prefix with no separator added, so whatever has to come before "isChanged"
     * must already be part of the resource value.
     */
    private String mBaseUrl;

    /**
     * Only getInstance calls this, and it passes the application context, so the queue never holds
     * on to an activity.
     */
    private ServiceInterface(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), 0, 10);
        mBaseUrl = context.getString(R.string.base_url);
    }

    /**
     * Synchronized so that two threads racing on the first call cannot build two instances with
     * two separate request queues.
     */
    public static synchronized ServiceInterface getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ServiceInterface(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Asks the backend whether the data of the event has changed since the given timestamp.
     *
     * @param eventId The id of the event.
     * @param lastUpdate The timestamp of the last update.
     * @param requestCode A code for this request. Gets returned from the
     *                    {@link HasEventDataChangedResponseListener} and {@link HasEventDataChangedErrorResponseListener}
     *                    interfaces.
     * @param responseListener The {@link HasEventDataChangedResponseListener} interface to get the response.
     * @param errorListener The {@link HasEventDataChangedErrorResponseListener} interface to get the error response.
     */
    public void hasEventDataChanged(int eventId, String lastUpdate, final int requestCode,
                                    final HasEventDataChangedResponseListener responseListener,
                                    final HasEventDataChangedErrorResponseListener errorListener) {
        // For example, eventId 42 and lastUpdate "T" give baseUrl +
        // "isChanged?eventid=42&lastupdate=T"; lastUpdate is inserted exactly as given.
        String url = mBaseUrl +"isChanged?eventid="+eventId + "&lastupdate="+lastUpdate;
        // Both wrappers capture requestCode, so a caller that starts several checks can match each
        // response or error to the call that made it.
        GsonRequest<String> request = new GsonRequest<>(Request.Method.GET, url, String.class,
                createHasEventDataChangedResponseListener(requestCode, responseListener),
                createHasEventDataChangedErrorResponseListener(requestCode, errorListener));
        sendRequest(request);
    }

    /**
     * Passes the body and the raw NetworkResponse on unchanged; if responseListener is null, the
     * response is dropped without any notice.
     */
    private Response.ResponseListener<String> createHasEventDataChangedResponseListener(final int requestCode, final HasEventDataChangedResponseListener responseListener) {
        return new Response.ResponseListener<String>() {
            @Override
            public void onResponse(String response, NetworkResponse networkResponse) {
                if (responseListener != null) {
                    responseListener.onHasEventDataChangedResponse(requestCode, response, networkResponse);
                }
            }
        };
    }

    /**
     * Mirrors the success wrapper: a null errorListener means failures are silently ignored.
     */
    private Response.ErrorListener createHasEventDataChangedErrorResponseListener(final int requestCode, final HasEventDataChangedErrorResponseListener errorListener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (errorListener != null) {
                    errorListener.onHasEventDataChangedError(requestCode, volleyError);
                }
            }
        };
    }

    /**
     * With caching turned off, each check goes to the server instead of being answered from a
     * stored response; add only queues the request, it does not wait for it.
     */
    private void sendRequest(Request request) {
        request.setShouldCache(false);
        mRequestQueue.add(request);
    }

    /**
     * Writes a request's URL, method, headers and body to the debug log; a method outside the five
     * cases prints no method line.
     */
    private void logRequest(Request<?> request) {
        Log.d(TAG, "--------------------");
        Log.d(TAG, "Sending request to url -> " + request.getUrl());
        switch (request.getMethod()) {
            case Request.Method.GET:
                Log.d(TAG, "Method: GET");
                break;
            case Request.Method.POST:
                Log.d(TAG, "Method: POST");
                break;
            case Request.Method.PUT:
                Log.d(TAG, "Method: PUT");
                break;
            case Request.Method.DELETE:
                Log.d(TAG, "Method: DELETE");
                break;
            case Request.Method.HEAD:
                Log.d(TAG, "Method: HEAD");
                break;
        }
        Log.d(TAG, "-");
        Log.d(TAG, "Header Params:");
        // An AuthFailureError from getHeaders only prints a stack trace, so the body section is
        // still logged.
        try {
            Map<String, String> headerMap = request.getHeaders();
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                Log.d(TAG, entry.getKey() + " : " + entry.getValue());
            }
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        Log.d(TAG, "-");
        Log.d(TAG, "Body:");
        try {
            // A null or empty body prints nothing after "Body:"; bytes are decoded with the
            // platform default charset.
            byte[] body = request.getBody();
            if (body != null && body.length > 0) {
                Log.d(TAG, new String(body));
            }
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }
        Log.d(TAG, "--------------------");
    }
}
