package com.norrovio.android.imageloader.service;

import android.util.Base64;
import android.util.Log;

import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * This class abstracts out the Http service requirements such as the url, parameter creation.  It
 * also handles the connection to the service. It also abstracts the set up of the 
 * service call and how it performs actions.
 * 
 *
 * @param <T>
 */
public abstract class HttpService<T> implements IService<T> {
	/** The Identifying string used in logging.*/
	protected static final String TAG = "HttpService";
	/** Default timeout for opening a connection to the server.*/
	protected static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
	/** Default timeout for getting data from the server.*/
	protected static final int DEFAULT_SOCKET_TIMEOUT = 30000;
	
	/**
	 * Builds a new client on every call. The first DefaultHttpClient only supplies its scheme
	 * registry and default params. The returned client wraps a ThreadSafeClientConnManager with
	 * 20000 ms connect and read timeouts.
	 */
	protected HttpClient getHttpClient(){
		int timeoutConnection = 20000;
		int timeoutSocket = 20000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ClientConnectionManager mgr = httpClient.getConnectionManager();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		// The timeout params go to the connection manager. The client itself is built with the
		// first client's default params, which carry the same timeouts.
		httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParameters,
			        mgr.getSchemeRegistry()), params);
		
		return httpClient;
	}
	
	/**
	 * Abstract out the actual request to the service and fetches the return data.
	 * return null if no data was found.
	 */
	@Override
	public T doRequest() throws Exception {
		
		// With a null list, no query is built and the query already in the service URL is kept.
		List<NameValuePair> params = createServiceParams();
		String query = null;
		if (params != null) {
			for (NameValuePair param : params) {
				Log.d(TAG, "param: " + param.getName() + '=' + param.getValue());
			}
			query = URLEncodedUtils.format(params, "UTF-8");
		}
		// Create the get request
		URI url = new URI(createServiceUrl());
		URI realUrl = URIUtils.createURI(url.getScheme(), url.getHost(), url.getPort(), 
				url.getPath(), query != null ? query : url.getQuery(), url.getFragment());
		HttpGet request = new HttpGet(realUrl);	
		Log.d(TAG, "HTTP Service URL: " + realUrl.toString());	
		// Get data
		request.addHeader("Cache-Control", "no-cache"); //NOI18N
		// addHeader appends rather than replaces, so the request carries both Cache-Control
		// directives.
		request.addHeader("Cache-Control", "no-store"); //NOI18N
		return executeRequest(request);
	}
	
	/**
	 * Abstract out the actual request to the service and fetches the return data.
	 * return null if no data was found.
	 */
	public T doRequest(String username, String password) throws Exception {
		
		// The header value is "Basic " followed by the Base64 of "username:password".
		String encodedCredentials = usernameAndPasswordToBase64(username, password);
		List<NameValuePair> params = createServiceParams();
		String query = null;
		if (params != null) {
			for (NameValuePair param : params) {
				Log.d(TAG, "param: " + param.getName() + '=' + param.getValue());
			}
			query = URLEncodedUtils.format(params, "UTF-8");
		}
		// Create the get request
		URI url = new URI(createServiceUrl());
		URI realUrl = URIUtils.createURI(url.getScheme(), url.getHost(), url.getPort(), 
				url.getPath(), query != null ? query : url.getQuery(), url.getFragment());
		HttpGet request = new HttpGet(realUrl);
		request.addHeader("Authorization", "Basic " + encodedCredentials);
		// Get data
		Log.d(TAG, "HTTP Service URL: " + realUrl.toString());	
		return executeRequest(request);
	}

	/**
	 * Executes the actual service request.
	 * @param request
	 * @return the data in the entity on success.
	 * @throws AuthenticationException if the server answers 401
	 * @throws Exception on protocol or server errors
	 */
	protected T executeRequest(HttpUriRequest request) throws Exception {
		HttpClient httpClient = getHttpClient();
		HttpResponse response = null;
		int responseCode = 0;
		try {
			// IOExceptions other than ClientProtocolException propagate unchanged to the caller.
			response = httpClient.execute(request);
			responseCode = response.getStatusLine().getStatusCode();
			String message = response.getStatusLine().getReasonPhrase();
			// Log the result
			Log.d(TAG, "HTTP Service responseCode: " + responseCode + " message: " + message);
		} catch (ClientProtocolException e) {
			Log.e(TAG, "HTTP Service exception: " + e.getMessage(), e);
			throw new Exception("HTTP Service exception", e);
		}  
		
		// Examine then extract the data in the entity
		if (responseCode == 200) {
			HttpEntity entity = response.getEntity();
			return processResponse(entity);
		} else if (responseCode == 401) {
			Log.e(TAG, "Authentication exception in fetching remote data");
			throw new AuthenticationException("Authentication exception in fetching remote data");
		}else {
			Log.e(TAG, "Server error in fetching remote data: " + responseCode);    
			throw new Exception("Server error in fetching remote data: " + responseCode);
		}
	}
	
	/**
	 * Creates the connection timeout in milliseconds
	 * @return Default is 30 seconds
	 */
	protected int createConnectionTimeout() {
	    return DEFAULT_CONNECTION_TIMEOUT;
	}
	
	/**
	 * Creates the socket timeout in milliseconds.
	 * @return Default is 30 seconds.
	 */
	protected int createSocketTimeout() {
	    return DEFAULT_SOCKET_TIMEOUT;
	}
	
	/**
	 * Process the http respoonse. This will read data from the entity.
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	protected abstract T processResponse(HttpEntity entity) throws Exception;
	
	/**
	 * Creates the url for the service. This can be overriden to set a specific server and protocol.
	 * @return
	 */
	protected abstract String createServiceUrl();
	
	/**
	 * Creates the list of parameters needed for the service.
	 * @return
	 */
	protected abstract List<NameValuePair> createServiceParams();
	
	/**
	 * Base64.DEFAULT wraps long output with newlines, which are stripped so the header stays on
	 * one line. getBytes() uses the platform default charset. Example: "u" and "p" give "u:p",
	 * encoded as "dTpw".
	 */
	private static String usernameAndPasswordToBase64( String username, String password ) {
        StringBuilder params = new StringBuilder();
        params.append(username);
        params.append(":");
        params.append(password);

        return Base64.encodeToString(params.toString().getBytes(), Base64.DEFAULT).replace("\n", "");
    }

}
