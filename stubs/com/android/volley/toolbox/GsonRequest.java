// Stand-in for the modified Volley the app was built with: a request whose body Gson parses into the given class.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.Charset;

/**
 * Any 2xx answer goes to the ResponseListener together with the NetworkResponse; an empty body
 * gives a null result. A body Gson cannot parse goes to the ErrorListener, carrying the answer.
 */
public class GsonRequest<T> extends Request<T> {

    private static final Gson sGson = new Gson();

    private final Class<T> mClass;
    private final Response.ResponseListener<T> mListener;

    public GsonRequest(int method, String url, Class<T> clazz, Response.ResponseListener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        if (response.data == null || response.data.length == 0) {
            return Response.success(null);
        }
        try {
            String json = new String(response.data, charsetOf(response.headers.get("Content-Type")));
            return Response.success(sGson.fromJson(json, mClass));
        } catch (JsonParseException | IllegalArgumentException e) {
            VolleyError error = new VolleyError(response, getUrl());
            error.initCause(e);
            return Response.error(error);
        }
    }

    /** The charset named in the Content-Type, UTF-8 when it names none. */
    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return Charset.forName(pair[1].trim().replace("\"", ""));
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    @Override
    protected void deliverResponse(T response, NetworkResponse networkResponse) {
        if (mListener != null) {
            mListener.onResponse(response, networkResponse);
        }
    }
}
