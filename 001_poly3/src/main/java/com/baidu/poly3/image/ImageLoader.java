/*
 * Loads images into views through one process-wide instance. A memory-cache hit is set at once on
 * the calling thread. A miss is handed to an ImageLoadTask on the thread pool, and the result
 * comes back through the shared ImageHandler on the main looper. The caches and handler are static
 * fields that every caller shares, and the view's tag holds the latest requested url, which
 * ImageHandler checks before applying a result.
 */
package com.baidu.poly3.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.poly3.thread.ThreadPoolUtil;

import java.lang.ref.WeakReference;

public class ImageLoader implements ImageLoadable {
    private static ImageLoader instance = null;
    private static ImageHandler handler = null;
    private static com.baidu.poly3.core.cache.ImageMemoryCache memoryCache = null;
    private static com.baidu.poly3.core.cache.ImageFileCache fileCache = null;
    private Context context;

    private ImageLoader(Context context) {
        // Only the application context is kept; the file cache below receives the context exactly
        // as it was passed.
        this.context = context.getApplicationContext();
        // Creating the instance replaces any caches already made by getFileCache or
        // getMemoryCache.
        memoryCache = new com.baidu.poly3.core.cache.ImageMemoryCache();
        fileCache = new com.baidu.poly3.core.cache.ImageFileCache(context);
        handler = new ImageHandler();
    }

    public static ImageLoader getInstance(Context context) {
        // The context matters only on the first call; later calls return the existing instance
        // whatever context they pass.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(context);
                }
            }
        }
        return instance;
    }

    public void loadImage(ImageView imageView, String url, int reqWidth, int reqHeight) {
        if (imageView != null) {
            // The tag marks the latest url requested for this view
            imageView.setTag(url);
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // The view goes in a weak reference so the queued task does not hold it.
                ThreadPoolUtil.execute(new ImageLoadTask(this.context, handler, url, new WeakReference<>(imageView), reqWidth, reqHeight));
            }
        }
    }

    @Override // com.baidu.poly3.image.ImageLoadable
    public void loadImage(ImageView imageView, String url) {
        // Zero width and height are passed on unchanged to ImageLoadTask.
        loadImage(imageView, url, 0, 0);
    }

    public static com.baidu.poly3.core.cache.ImageFileCache getFileCache(Context context) {
        // Creates the static cache on demand, even when no instance exists yet.
        if (fileCache == null) {
            fileCache = new com.baidu.poly3.core.cache.ImageFileCache(context);
        }
        return fileCache;
    }

    public static com.baidu.poly3.core.cache.ImageMemoryCache getMemoryCache() {
        // Same on-demand creation as getFileCache, for the memory cache.
        if (memoryCache == null) {
            memoryCache = new com.baidu.poly3.core.cache.ImageMemoryCache();
        }
        return memoryCache;
    }
}
