/*
 * Connects a web page's file input to the system chooser. onShowFileChooser keeps the WebView's
 * callback and starts the chooser; onFileChooserResult answers that callback once and clears it,
 * so at most one chooser is pending.
 */
package com.baidu.poly3.core.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Opens the system file chooser for a page's file input with request code 101; the page hands the
 * result back through onFileChooserResult.
 */
public class FileChooserChromeClient extends WebChromeClient {

    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                     FileChooserParams fileChooserParams) {
        // The WebView waits for an answer to the previous chooser before it opens another one.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), 101);
        // Returning true tells the WebView that this client handles the request and will answer
        // the callback.
        return true;
    }

    /**
     * A null intent or one without data means nothing was chosen.
     */
    public void onFileChooserResult(Intent data) {
        if (filePathCallback == null) {
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // Only a single uri, taken from getData, is passed back.
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that a late or repeated result is ignored by the check above.
        filePathCallback = null;
    }
}
