/*
 * Supplies the URL and response handling for HttpService's GET flow so one resource can be
 * downloaded as a stream; setPath must be called before doRequest, since createServiceUrl returns
 * that path and a null path fails when turned into a URI.
 */
package com.norrovio.android.imageloader.service;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class ImageService extends HttpService<InputStream> {

	private String path;
	private Context context;

	public ImageService(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	protected List<NameValuePair> createServiceParams() {
		// Returning null makes HttpService keep the query already in the path.
		return null;
	}

	@Override
	protected String createServiceUrl() {
		return getPath();
	}

	@Override
	protected InputStream processResponse(HttpEntity entity) throws Exception {
		InputStream instream = null;
		if (entity != null) {
			try {
				instream = entity.getContent();
			} catch (IOException e) {
				Log.e(TAG, "HTTP Service exception: " + e.getMessage(), e);
				throw new Exception("HTTP Service exception", e);
			}
		}
		// This is null when the response has no entity; otherwise the caller reads and closes the
		// returned stream.
		return instream;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
