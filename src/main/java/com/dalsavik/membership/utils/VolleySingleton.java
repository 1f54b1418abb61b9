/*
 * Holds one app-wide Volley request queue and an ImageLoader. The holder is created lazily on the
 * first getInstance call, and every caller shares the same queue and the same bitmap cache.
 */
package com.dalsavik.membership.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** One request queue and image loader for the whole app. */
public class VolleySingleton {

    private static VolleySingleton instance;

    private final RequestQueue queue;
    private final ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        // Using the application context keeps the queue from holding on to the first caller's
        // activity.
        queue = Volley.newRequestQueue(context.getApplicationContext());
        // LruCache's default sizeOf counts entries, so the cache holds up to 20 bitmaps whatever
        // their size.
        final LruCache<String, Bitmap> cache = new LruCache<>(20);
        imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        // The method is synchronized so two threads cannot create two instances. The context
        // passed on later calls is ignored.
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
