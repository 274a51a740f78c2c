package com.norrovio.android.event.backend;

import com.android.volley.VolleyError;

/**
 * This interface is used to get an android volley error response
 * from a call to {@link ServiceInterface#hasEventDataChanged(int, String, int, HasEventDataChangedResponseListener, HasEventDataChangedErrorResponseListener)}
 */
public interface HasEventDataChangedErrorResponseListener {
    /**
     * requestCode is the value passed to hasEventDataChanged, so one listener can tell several
     * calls apart.
     */
    public void onHasEventDataChangedError(int requestCode, VolleyError volleyError);
}
