/*
 * Asks the backend, through ServiceInterface.hasEventDataChanged, whether the sample event's data
 * is newer than a given timestamp, and checks the HTTP status of the answer. check() passes one
 * listener as both the response listener and the error listener. It waits until either callback
 * fills the shared slot, requires that slot to hold a response and returns its status code.
 */
package com.norrovio.android.event.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.norrovio.android.event.AppHost;
import com.norrovio.android.event.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceInterfaceTest {
    @Rule
    public BackendRule backend = new BackendRule();

    /** The sample event's data carries the timestamp 1735689600000. */
    @Test
    public void changeCheckAnswers200WhenTheDataIsNewerAnd204WhenNot() throws Exception {
        assertEquals(200, check("1735689599999"));
        // An equal timestamp already answers 204, so the data counts as newer only when it is
        // strictly later.
        assertEquals(204, check("1735689600000"));
    }

    private int check(String lastUpdate) throws Exception {
        // A one-element array, so the anonymous listener can hand its result out; the slot stays
        // null until a callback runs.
        final Object[] answer = new Object[1];
        Listener listener = new Listener() {
            @Override
            public void onHasEventDataChangedResponse(int requestCode, String response, NetworkResponse networkResponse) {
                answer[0] = networkResponse;
            }

            @Override
            public void onHasEventDataChangedError(int requestCode, VolleyError volleyError) {
                answer[0] = volleyError;
            }
        };
        ServiceInterface.getInstance(RuntimeEnvironment.getApplication()).hasEventDataChanged(101, lastUpdate, 0, listener, listener);
        // Waits up to 30 s. On timeout the slot is still null, and the next assertion fails with
        // the message "null".
        new AppHost().waitFor(() -> answer[0] != null, 30000);
        assertTrue(String.valueOf(answer[0]), answer[0] instanceof NetworkResponse);
        return ((NetworkResponse) answer[0]).statusCode;
    }

    private interface Listener extends HasEventDataChangedResponseListener, HasEventDataChangedErrorResponseListener {
    }
}
