/*
 * Keeps one Volley request queue per process, created on the first getInstance call. It also holds
 * an ImageLoader that fetches images through that same queue and keeps recent bitmaps in a small
 * in-memory cache keyed by URL.
 */
package br.com.renvavex.mobpark.controller.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One RequestQueue for the whole app, and an ImageLoader over it for the card brand icons.
 */
public class VolleySingletonQueue {

    private static VolleySingletonQueue mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleySingletonQueue(Context context) {
        // Using the application context means the queue keeps no reference to the activity that
        // happened to call first.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // With the default sizeOf each entry counts as 1, so at most 20 bitmaps are kept and
            // the least recently used one is evicted first.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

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

    /**
     * Synchronized so two threads cannot both build an instance. The context matters only on the
     * first call.
     */
    public static synchronized VolleySingletonQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingletonQueue(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
