/*
 * Supplies a feed URL and a list of query parameters to the GET request built by HttpService, and
 * has XmlService parse the reply with a new RssParserHandler into an RssFeed.
 */
package com.norrovio.android.rssparser.service;

import com.norrovio.android.rssparser.model.RssFeed;
import com.norrovio.android.rssparser.xmlhandler.AParserHandler;
import com.norrovio.android.rssparser.xmlhandler.RssParserHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * RSS feed service component.
 *
 */
public class RssService extends XmlService<RssFeed> {

    private String url;
    private List<NameValuePair> params;

    public RssService(String url) {
        this(url, null);
    }

    public RssService(String url, List<NameValuePair> params) {
        this.url = url;
        // An empty list stands in for null so that addParams can always append; a list the caller
        // passes in is kept and changed in place.
        this.params = params == null ? new ArrayList<NameValuePair>() : params;
    }

    /**
     * Create a specific RSS parser instance for this service.
     *
     * @return the RSS parser handler
     */
    @Override
    protected AParserHandler<RssFeed> createParserHandler() {
        return new RssParserHandler();
    }

    @Override
    protected String createServiceUrl() {
        return url;
    }

    @Override
    protected List<NameValuePair> createServiceParams() {
        return this.params;
    }

    public void addParams(List<NameValuePair> paramsList) {
        for (NameValuePair nvp : paramsList) {
            // A pair equal to one already held is skipped, including repeats within paramsList
            // itself.
            if (!params.contains(nvp)) {
                this.params.add(nvp);
            }
        }
    }
}
