package com.melnerio.easyhelp.view;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * App-wide memory cache of decoded thumbnails, keyed by file path, holding up to an eighth of
 * the heap.
 */
public class GlobalImageMemoryCache {
    private static final LruCache<String, Bitmap> CACHE =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount() / 1024;
                }
            };

    private GlobalImageMemoryCache() {
    }

    public static Bitmap get(String key) {
        return CACHE.get(key);
    }

    public static void put(String key, Bitmap bitmap) {
        CACHE.put(key, bitmap);
    }

    public static void clearAllCache() {
        CACHE.evictAll();
    }
}
