package com.norrovio.android.rssparser.service;

import android.util.Log;

import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Core abstract HTTP service component implementing a GET request.
 *
 * @param <T> type of the processed response
 */
public abstract class HttpService<T> {

    protected static final String TAG = "HttpService";
    /**
     * Shared by every subclass and instance for the life of the process.
     */
    private static HttpClient httpClient = null;

    protected static final int DEFAULT_SOCKET_TIMEOUT = 25000;
    protected static final int DEFAULT_CONNECTION_TIMEOUT = 25000;


    /**
     * Create a shared httpClient instance, lazily initialized on first use.
     *
     * @return the shared client
     */
    protected HttpClient getHttpClient() {
        // Built only on the first call, so the 20-second connect and read timeouts set here stay
        // fixed for the shared client.
        if (httpClient == null) {

            // create and initialize HTTP parameters
            HttpParams httpParameters = new BasicHttpParams();
            // Connection timeout
            int timeoutConnection = 20000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Socket timeout
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            //TODO evaluate thread safety
            httpClient = new DefaultHttpClient(httpParameters);
        }
        return httpClient;
    }

    /**
     * Execute service request and return the parsed results of an HttpUriRequest.
     *
     * @return the processed response
     * @throws Exception if an error occurs
     */
    public T doRequest() throws Exception {

        // Stays null when createServiceParams() returns null, giving a URI with no query.
        String getQuery = null;

        List<NameValuePair> params = createServiceParams();

        if (params != null) {
            //log the params
            for (NameValuePair param : params) {
                Log.d(TAG, "param: " + param.getName() + "=" + param.getValue());
            }
            // Form-encoded in UTF-8 and joined with '&': q="a b" and n="1" give "q=a+b&n=1".
            getQuery = URLEncodedUtils.format(params, "UTF-8");
        }

        // Prepare a request object
        URI base = new URI(createServiceUrl());

        // Only scheme, host, port, path and fragment are kept from the service URL, so any query
        // in it is replaced by getQuery.
        URI uri = URIUtils.createURI(base.getScheme(),
                base.getHost(), base.getPort(), base.getPath(),
                getQuery, base.getFragment());

        HttpGet httpGet = new HttpGet(uri);

        Log.d(TAG, "HTTP Service URL: " + uri.toString());

        // Set the content type for consumption
        httpGet.setHeader("Content-Type", "text/xml");
        httpGet.setHeader("Accept", "text/xml");
        // addHeader sends both Cache-Control values as separate headers.
        httpGet.addHeader("Cache-Control", "no-cache");
        httpGet.addHeader("Cache-Control", "no-store");

        return executeRequest(httpGet);
    }

    //TODO support multiple request types (PUT, POST, DELETE...)
    protected T executeRequest(HttpUriRequest request) throws Exception {

        //use global client ref
        HttpClient client = getHttpClient();

        HttpResponse response = null;
        // Only ClientProtocolException is wrapped; other IOExceptions from execute propagate
        // unchanged.
        try {
            // Execute the request
            response = client.execute(request);

            int responseCode = response.getStatusLine().getStatusCode();
            String message = response.getStatusLine().getReasonPhrase();

            Log.d(TAG, "HTTP Service responseCode: " + responseCode + " message: " + message);
        } catch (ClientProtocolException e) {
            Log.e(TAG, "HTTP Service exception: " + e.getMessage(), e);
            throw new Exception("HTTP Service exception", e);
        }

        // Get the status code from the response
        int responseCode = response.getStatusLine().getStatusCode();

        // Check the status code
        if (responseCode == HttpStatus.SC_OK) {
            // 200 (Ok)
            // Get the entity of the reply
            HttpEntity entity = response.getEntity();

            // Process the response
            return processResponse(entity);

        } else if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
            // 401
            Log.e(TAG, "Authentication exception in fetching remote data");
            // A 401 surfaces as AuthenticationException, distinct from the plain Exception thrown
            // for other statuses.
            throw new AuthenticationException();
        } else {
            Log.e(TAG, "Server error in fetching remote data: " + responseCode);
            // Every status other than 200 ends here, including other 2xx codes such as 204.
            throw new Exception("Server error in fetching remote data: " + responseCode);
        }
    }

    /**
     * Must parse as a URI, or doRequest throws URISyntaxException.
     */
    protected abstract String createServiceUrl();

    protected abstract List<NameValuePair> createServiceParams();

    /**
     * Called only for a 200 response; the entity may be null.
     */
    protected abstract T processResponse(HttpEntity entity) throws Exception;

    /**
     * Obtain the network connection timeout, in milliseconds
     *
     * @return the timeout in milliseconds
     */
    protected int createConnectionTimeout() {
        return DEFAULT_CONNECTION_TIMEOUT;
    }

    /**
     * Obtain the network socket (response) timeout, in milliseconds.
     *
     * @return the timeout in milliseconds
     */
    protected int createSocketTimeout() {
        return DEFAULT_SOCKET_TIMEOUT;
    }
}
