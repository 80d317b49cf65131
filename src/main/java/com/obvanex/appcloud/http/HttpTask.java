/*
 * Fetches URLs one after another on a single background thread. Each body, decoded as UTF-8, goes
 * to the listener on the main thread, tagged with its URL. A URL that fails is logged under
 * HttpTask and skipped, so the listener gets no call for it.
 */
package com.obvanex.appcloud.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public final class HttpTask {
    private final HttpCallbacks.ResultListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpTask(Context context, HttpCallbacks.ResultListener listener) {
        this.listener = listener;
    }

    public void request(final String[] urls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String url : urls) {
                    try (InputStream in = new URL(url).openStream()) {
                        final String body = new String(in.readAllBytes(), "UTF-8");
                        // Delivery goes through the main looper, so listener code may touch views;
                        // results arrive in the order of urls.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(body, url);
                            }
                        });
                    } catch (Exception e) {
                        Log.e("HttpTask", "request failed: " + url, e);
                    }
                }
            }
        }).start();
    }
}
