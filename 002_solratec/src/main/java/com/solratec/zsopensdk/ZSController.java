/*
 * One shared instance carries every platform request: each public call picks a URLUtil address and
 * a JSON body and hands them to send, which does the HTTP exchange on a pool thread and posts the
 * outcome to the main looper. Login and logout share mSession: a successful login stores the reply
 * body, and logout sends that body back and empties the field, so a logout with no earlier login
 * sends an empty body. Callers' listeners are only ever called from the posted runnable, never
 * from the pool thread.
 */
package com.solratec.zsopensdk;

import android.os.Handler;
import android.os.Looper;

import com.solratec.listener.IZSOpenListenter;
import com.solratec.util.URLUtil;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The platform's account calls over HTTP. Requests run off the main thread; a listener hears the
 * reply body on the main thread, or onFailed with the HTTP status (-1 when the platform could
 * not be reached).
 */
public class ZSController {
    private static final String TAG = "ZSController";
    private static final ZSController INSTANCE = new ZSController();

    /**
     * A cached pool makes a new thread whenever none is idle, so concurrent requests do not queue
     * behind one another.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The reply of the last platform login; logout hands it back to end that session. */
    private volatile String mSession = "";

    public static ZSController getInstance() {
        return INSTANCE;
    }

    /**
     * Logs in to the platform with the channel's account data.
     */
    public void doLoginOtherSDK(JSONObject payload, final IZSOpenListenter listener, ZSActionType action) {
        send("POST", URLUtil.getUrlLogin(), payload.toString(), new IZSOpenListenter() {
            @Override
            public void onSuccess(String msg) {
                // Stored before the caller's listener runs, so a logout started from inside
                // onSuccess already sends this reply.
                mSession = msg;
                if (listener != null) listener.onSuccess(msg);
            }

            @Override
            public void onFailed(int code) {
                if (listener != null) listener.onFailed(code);
            }
        }, action);
    }

    /**
     * Ends the platform session; a null listener is not told.
     */
    public void doLogout(IZSOpenListenter listener) {
        String session = mSession;
        // Emptied before the request goes out, so a second logout sends an empty body even if the
        // first one failed.
        mSession = "";
        send("POST", URLUtil.getUrlLogout(), session, listener, ZSActionType.doLogin);
    }

    /**
     * Sends the user's real-name state to the platform.
     */
    public void updateThirdVerifiedInfo(JSONObject payload, ZSActionType action) {
        // With a null listener, send only logs the outcome and posts nothing.
        send("POST", URLUtil.getUrlVerifiedInfo(), payload.toString(), null, action);
    }

    /**
     * Sends one request off the main thread. A 2xx reply gives onSuccess(body), any other status
     * onFailed(status), and no reply onFailed(-1), on the main thread.
     */
    public void send(final String method, final String url, final String body,
                     final IZSOpenListenter listener, final ZSActionType action) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when opening, writing or reading the status throws, which a listener
                // then sees as onFailed(-1).
                int status = -1;
                String reply = "";
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // Only a null body skips the payload and Content-Type; logout's empty string
                    // is not null, so it still sends a zero-length JSON body.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    status = conn.getResponseCode();
                    // Statuses of 400 and above keep their body on the error stream, and
                    // getErrorStream can return null, hence the empty-string fallback.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    reply = in == null ? "" : read(in);
                    conn.disconnect();
                } catch (Exception e) {
                    ZSLog.error(TAG, action, method + " " + url + " failed: " + e);
                }
                // Logged for every outcome, so a failure shows up twice: once above with the
                // exception, and once here with -1 and an empty reply.
                ZSLog.info(TAG, action, method + " " + url + " -> " + status + " " + reply);
                if (listener == null) {
                    return;
                }
                final int code = status;
                final String msg = reply;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx counts as success: a 304, say, was read from the input stream
                        // but still reaches onFailed(304).
                        if (code >= 200 && code < 300) {
                            listener.onSuccess(msg);
                        } else {
                            listener.onFailed(code);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads to the end in 4 KB chunks, keeps the whole reply in memory and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
