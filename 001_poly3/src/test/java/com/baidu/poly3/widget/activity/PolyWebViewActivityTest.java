/*
 * Checks PolyWebViewActivity built from createIntent with a URL. It loads that URL into its
 * WebView, and the back icon and back key step back through the WebView's history before
 * finishing. File chooser requests start another activity for a result, and the data URI of that
 * result is handed to the page's callback.
 */
package com.baidu.poly3.widget.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.baidu.poly3.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PolyWebViewActivityTest {

    /**
     * Builds the activity from the createIntent intent and runs it through setup, so the URL has
     * already been loaded when the test looks.
     */
    private static PolyWebViewActivity open() {
        return Robolectric.buildActivity(PolyWebViewActivity.class,
                PolyWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "https://example.test/a")).setup().get();
    }

    @Test
    public void loadsUrlAndStepsBackBeforeFinishing() {
        PolyWebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.poly_web_view);
        assertEquals("https://example.test/a", shadowOf(webView).getLastLoadedUrl());
        assertNull(activity.getActionBar());
        // While the WebView can go back, the back icon goes back once and the activity stays open.
        // Once it can no longer go back, the back key finishes the activity.
        shadowOf(webView).setCanGoBack(true);
        activity.findViewById(R.id.poly_back_icon).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileChooserResultReachesThePage() {
        PolyWebViewActivity activity = open();
        WebView webView = activity.findViewById(R.id.poly_web_view);
        Uri[][] chosen = new Uri[1][];
        // Invokes the page's chrome client the way the WebView would, with a callback that stores
        // the URIs it receives.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser is started with request code 101. A RESULT_OK answer carrying a data URI
        // reaches the callback as a one-element array.
        assertEquals(101, started.requestCode);
        Uri file = Uri.parse("content://files/1");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }
}
