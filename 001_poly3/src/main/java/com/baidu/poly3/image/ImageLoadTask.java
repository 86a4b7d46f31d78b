/*
 * Loads one image url off the main thread and hands the bitmap to a handler. A file-cache miss
 * downloads the image and writes the file; a hit skips both. In either case the memory cache is
 * filled before the message is sent. The weak view reference is only passed on, so this task never
 * touches the view.
 */
package com.baidu.poly3.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.baidu.poly3.util.FileUtil;
import com.baidu.poly3.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads one image on the pool: the file cache first, then the network. A loaded bitmap goes into
 * both caches and then, as a message, to the handler.
 */
class ImageLoadTask implements Runnable {
    private final Context context;
    private final Handler handler;
    private final String url;
    private final WeakReference<ImageView> viewReference;

    /**
     * The requested width and height are not used: every caller asks for 0, the full size.
     */
    ImageLoadTask(Context context, Handler handler, String url, WeakReference<ImageView> viewReference, int reqWidth, int reqHeight) {
        this.context = context;
        this.handler = handler;
        this.url = url;
        this.viewReference = viewReference;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageLoader.getFileCache(context).get(url);
        if (bitmap == null) {
            // Reached only on a file miss. A failed download ends the task with no message, so the
            // view keeps whatever it already showed.
            bitmap = download();
            if (bitmap == null) {
                return;
            }
            ImageLoader.getFileCache(context).put(url, bitmap);
        }
        // Filled on both paths, so the next request for this url can be served from memory.
        ImageLoader.getMemoryCache().put(url, bitmap);
        // The message has what 0 and obj set to the result; the handler's thread decides what
        // happens to the view.
        handler.sendMessage(handler.obtainMessage(0, new ImageLoadResult(viewReference, url, bitmap)));
    }

    private Bitmap download() {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, such as 404 or 304, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads the whole body into memory in 4 KB chunks before decoding.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] data = out.toByteArray();
            // Undecodable bytes make decodeByteArray return null, which run treats like a failed
            // download.
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            // Every exception is caught here, including a malformed url, so none reaches the pool
            // thread.
            Logger.error("image load failed " + url, e);
            return null;
        } finally {
            // Runs on every exit, including the early non-200 return, when in is still null.
            FileUtil.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
