/*
 * Adapts the support LruCache to Volley's ImageLoader.ImageCache, keyed by URL string, so
 * getBitmap and putBitmap are plain get and put.
 */
package org.fs.network.framework.core;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Image cache for the ImageLoader, bounded by the bytes its bitmaps take.
 */
public class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public LruBitmapCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Weight is row bytes times rows, so maxBytes caps memory; a 100x50 ARGB_8888 bitmap has
        // 400 row bytes and weighs 20000.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
