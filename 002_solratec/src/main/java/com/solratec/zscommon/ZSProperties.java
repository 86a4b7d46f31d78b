/*
 * Every call opens the asset, parses the whole file with java.util.Properties and closes it, so
 * nothing is cached between calls; any read failure is logged under the caller's action before
 * null comes back.
 */
package com.solratec.zscommon;

import android.content.Context;

import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK's settings file, zssdk.properties in the app's assets.
 */
public class ZSProperties {
    private static final String Tag = "ZSProperties";
    private static final String FILE_NAME = "zssdk.properties";

    /** The key's value, or null when the file or the key is absent. */
    public static String getValue(Context context, String key, ZSActionType action) {
        try {
            InputStream in = context.getAssets().open(FILE_NAME);
            Properties properties = new Properties();
            properties.load(in);
            in.close();
            // A missing key also yields null, so only the error log tells it apart from an
            // unreadable file.
            return properties.getProperty(key);
        } catch (Exception e) {
            ZSLog.error(Tag, action, "read " + FILE_NAME + " failed: " + e);
            return null;
        }
    }
}
