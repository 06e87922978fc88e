/*
 * Builds one HTTP call through a chain of setters and runs it with performRequest. The call is
 * queued on OkHttp's own threads. Every result is posted to the main looper of the given context
 * and handed to the callback: a body, a non-2xx status, an I/O error, or a URL that cannot be
 * built. Without a callback the result is dropped.
 */
package com.qq.tools.request.network;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

/**
 * One HTTP request over OkHttp. It runs off the main thread; the callback is called on the main
 * thread with the whole body already read.
 */
public class Request {
    /**
     * Shared base client; each request derives a client from it with newBuilder, which keeps the
     * same connection pool and dispatcher while applying that request's own timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface OnRequestCallback {
        void onRequestSuccess(Response response);

        void onRequestFailed(String cause);
    }

    private final String method;
    private String url;
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    private OnRequestCallback callback;

    /**
     * Package-private, so new requests start from AdRequest.get in this package.
     */
    Request(String method) {
        this.method = method;
    }

    public Request url(String url) {
        this.url = url;
        return this;
    }

    /** Milliseconds. */
    public Request connectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    /** Milliseconds. */
    public Request readTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public Request callback(OnRequestCallback callback) {
        this.callback = callback;
        return this;
    }

    /** A status other than 2xx, or no answer, goes to onRequestFailed. */
    public void performRequest(Context context) {
        Handler main = new Handler(context.getMainLooper());
        okhttp3.Request request;
        try {
            // A null or malformed URL makes the builder throw; the failure is still posted so the
            // callback runs on the main thread, and no call is made. GET takes a null body, which
            // OkHttp requires for that method.
            request = new okhttp3.Request.Builder().url(url).method(method, null).build();
        } catch (Exception e) {
            main.post(() -> fail("bad url " + url));
            return;
        }
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A null exception message reaches the callback as the text "null".
                main.post(() -> fail(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response r = response) {
                    if (!r.isSuccessful()) {
                        // For example a 404 answer reports "http 404" and skips reading the body.
                        main.post(() -> fail("http " + r.code()));
                        return;
                    }
                    // The body is read in full here, off the main thread, and copied into a new
                    // ResponseBody, because the original closes with the response when this block
                    // ends.
                    ResponseBody body = ResponseBody.create(r.body().bytes(), r.body().contentType());
                    Response answer = new Response(body);
                    main.post(() -> {
                        if (callback != null) callback.onRequestSuccess(answer);
                    });
                } catch (IOException e) {
                    main.post(() -> fail(String.valueOf(e.getMessage())));
                }
            }
        });
    }

    private void fail(String cause) {
        if (callback != null) callback.onRequestFailed(cause);
    }
}
