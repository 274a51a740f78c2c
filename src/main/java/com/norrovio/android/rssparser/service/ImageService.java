package com.norrovio.android.rssparser.service;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * Http Service to retrieve an in memory image.
 * <p/>
 * This service should be used with caution when working with
 * larger images. If so, then copy the image to a local file storage
 * and inflate it from there.
 */
public class ImageService extends HttpService<InputStream> {


    /**
     * Null, so doRequest builds the URL without a query string.
     */
    @Override
    protected List<NameValuePair> createServiceParams() {
        //no params
        return null;
    }

    @Override
    protected String createServiceUrl() {
        // setPath must be called before doRequest; the path is used as the whole request URL.
        return this.getPath();
    }

//TODO need to consider an asynch version of service where the image is returned to client via callback

    @Override
    protected InputStream processResponse(HttpEntity entity) throws Exception {

        // Returns the content stream unread, or null when the response has no entity; the caller
        // must close it.
        InputStream instream = null;

        try {
            if (entity != null) {
                instream = entity.getContent();
            }

        } catch (IOException e) {
            Log.e(HttpService.TAG, "HTTP Service exception: " + e.getMessage(), e);
            throw new Exception("HTTP Service exception", e);

        }

        return instream;
    }

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
