/*
 * Process-wide singleton LRU cache of bitmaps keyed by string, with a budget of one sixth of the
 * maximum heap, counted in bytes.
 */
package com.fenvanix.working.chat.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * Function: 单例对象
 */
public class ImageCache {
    private LruCache<String, Bitmap> cache = null;

    private static ImageCache imageCache;

    private ImageCache() {
        // For a 192 MB heap limit the budget is 32 MB.
        int memory = (int) (Runtime.getRuntime().maxMemory() / 6);
        cache = new LruCache<String, Bitmap>(memory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // rowBytes × height gives each entry's size in bytes, matching the byte budget.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ImageCache getInstance() {
        if (imageCache == null) {
            imageCache = new ImageCache();
        }
        return imageCache;
    }

    public Bitmap put(String key, Bitmap value) {
        return cache.put(key, value);
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }
}
