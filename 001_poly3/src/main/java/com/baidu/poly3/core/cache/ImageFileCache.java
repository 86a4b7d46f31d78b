/*
 * Stores bitmaps as files in a folder under the app's cache directory, named by a hash of the url.
 * get decodes the file if it exists; put creates the folder on first write and saves PNG.
 */
package com.baidu.poly3.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.poly3.util.FileUtil;
import com.baidu.poly3.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Loaded bitmaps as PNG files in the app's cache folder, one file per url.
 */
public class ImageFileCache {
    private final File dir;

    public ImageFileCache(Context context) {
        dir = new File(context.getCacheDir(), "poly_image_cache");
    }

    public Bitmap get(String url) {
        File file = fileOf(url);
        // A missing file is a miss; a file that cannot be decoded also yields null from
        // decodeFile.
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void put(String url, Bitmap bitmap) {
        // The folder is created lazily; when creation fails, the write is skipped without an
        // error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileOf(url));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            Logger.error("image cache write failed " + url, e);
        } finally {
            FileUtil.closeQuietly(out);
        }
    }

    private File fileOf(String url) {
        String name;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive and the width pads leading zeros, so every name
            // is exactly 32 hex digits.
            name = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // The fallback name is the decimal hash code, which may start with a minus sign and
            // may be shared by different urls.
            name = String.valueOf(url.hashCode());
        }
        return new File(dir, name);
    }
}
