/*
 * Shows the page given in the "url" extra in a WebView with JavaScript and DOM storage on and file
 * access off. The back icon and the back key both go back in the page history, or finish when
 * there is none. File chooser results are passed to FileChooserChromeClient.
 */
package com.baidu.poly3.widget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.poly3.R;
import com.baidu.poly3.core.web.FileChooserChromeClient;

/**
 * 网页加载
 */
public class PolyWebViewActivity extends Activity implements View.OnClickListener {

    private WebView webView;

    private FileChooserChromeClient chromeClient;

    /**
     * Builds the launch intent; a null or empty url gives a blank page, since loadPageFromIntent
     * skips loading.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, PolyWebViewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poly_web_view);
        initView();
    }

    private void initView() {
        View backView = findViewById(R.id.poly_back_icon);
        backView.setOnClickListener(this);
        initWebView();
        loadPageFromIntent();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.poly_web_view);

        WebSettings setting = webView.getSettings();
        // If enabling JavaScript throws, the trace is printed and the remaining settings are still
        // applied.
        try {
            setting.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setting.setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        setting.setSaveFormData(false);
        setting.setSavePassword(false);
        setting.setAllowFileAccess(false);
        // The two file-URL setters exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setting.setAllowFileAccessFromFileURLs(false);
            setting.setAllowUniversalAccessFromFileURLs(false);
        }


        // A default WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        chromeClient = new FileChooserChromeClient(this);
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 goes to the chrome client, and only once initWebView has created
        // it.
        if (101 == requestCode && null != chromeClient) {
            chromeClient.onFileChooserResult(data);
        }
    }

    private void loadPageFromIntent() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.poly_back_icon == id) {
            goBack();
        }
    }

    private void goBack() {
        // Steps back through the page history first; the activity finishes only when no earlier
        // page exists.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so it follows the same history-first path as the
        // back icon.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }
}
