/*
 * Keeps decoded bitmaps in an LRU map. Because sizeOf counts bytes, the limit is in bytes too:
 * with a 256 MB heap maximum, about 32 MB of bitmaps stay before the least recently used ones are
 * evicted.
 */
package com.baidu.poly3.core.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Recently shown bitmaps, up to an eighth of the app's memory.
 */
public class ImageMemoryCache {
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
