// Stand-in for the modified Volley the app was built with: runs requests over HttpURLConnection on a small thread pool and delivers on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.RedirectError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestQueue {

    private static final String[] METHOD_NAMES = {"GET", "POST", "PUT", "DELETE", "HEAD"};

    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(int threadPoolSize) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize,
                30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "volley");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
        return request;
    }

    private <T> void dispatch(final Request<T> request) {
        if (request.isCanceled()) {
            return;
        }
        NetworkResponse networkResponse = null;
        Response<T> response;
        try {
            networkResponse = perform(request);
            int status = networkResponse.statusCode;
            if (status >= 200 && status < 300) {
                response = request.parseNetworkResponse(networkResponse);
            } else if (status >= 300 && status < 400) {
                response = Response.error(new RedirectError(networkResponse, request.getUrl()));
            } else {
                response = Response.error(new VolleyError(networkResponse, request.getUrl()));
            }
        } catch (VolleyError e) {
            response = Response.error(e);
        }
        final NetworkResponse delivered = networkResponse;
        final Response<T> result = response;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                if (result.isSuccess()) {
                    request.deliverResponse(result.result, delivered);
                } else {
                    request.deliverError(result.error);
                }
            }
        });
    }

    /** Tries the request until it gets an answer or the retry policy gives up on I/O errors. */
    private NetworkResponse perform(Request<?> request) throws VolleyError {
        RetryPolicy policy = request.getRetryPolicy();
        for (int attempt = 0; ; attempt++) {
            try {
                return execute(request, policy.getTimeoutMs(attempt));
            } catch (IOException e) {
                // By default Volley retries timeouts, as TimeoutError, and auth failures, but
                // fails a broken connection at once with NoConnectionError; this stub retries
                // every IOException as a plain VolleyError.
                VolleyError error = new VolleyError(e, request.getUrl());
                if (!policy.shouldRetry(attempt, error)) {
                    throw error;
                }
            }
        }
    }

    private NetworkResponse execute(Request<?> request, int timeoutMs) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            // Volley's HurlStack always turns this connection cache off and applies shouldCache to
            // its own disk cache instead; here a cacheable request may be answered by an installed
            // HTTP response cache.
            connection.setUseCaches(request.shouldCache());
            connection.setRequestMethod(METHOD_NAMES[request.getMethod()]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new NetworkResponse(status, readAll(in), headers);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        }
        return out.toByteArray();
    }
}
