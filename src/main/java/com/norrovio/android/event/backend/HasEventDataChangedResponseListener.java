package com.norrovio.android.event.backend;

import com.android.volley.NetworkResponse;

/**
 * This interface is used to get an android volley response
 * from a call to {@link ServiceInterface#hasEventDataChanged(int, String, int, HasEventDataChangedResponseListener, HasEventDataChangedErrorResponseListener)}
 */
public interface HasEventDataChangedResponseListener {
    /**
     * The body arrives as a String together with the raw network response, tagged with the
     * caller's requestCode.
     */
    public void onHasEventDataChangedResponse(int requestCode, String response, NetworkResponse networkResponse);
}
