/*
 * Static file and stream helpers. readFile and writeFile log an IOException and return normally,
 * readStream passes it up, and closeQuietly swallows close failures. All text is UTF-8.
 */
package com.baidu.poly3.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    private FileUtil() {
    }

    /**
     * The file's text, or "" when it cannot be read.
     */
    public static String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // readStream leaves the stream open; the finally below closes it, also when the read
            // fails.
            return readStream(in);
        } catch (IOException e) {
            Logger.error("readFile " + file, e);
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    public static void writeFile(String content, File file) {
        OutputStream out = null;
        try {
            // Opened without append, so an existing file is truncated and replaced.
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            Logger.error("writeFile " + file, e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Reads the stream to its end as UTF-8; a null stream (no body) reads as "".
     */
    public static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // read returns -1 only at the end of the stream, so each pass appends up to 4096 bytes
        // until then.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Null entries are skipped, so callers may pass streams that were never opened.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
