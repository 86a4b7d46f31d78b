/*
 * Tests the loading states of TipView. With animations on, showLoading displays a skeleton whose
 * light band sweeps across the screen width and is re-armed through a handler message. The
 * skeleton drops its handler when it is hidden, when it is removed from the window, or when its
 * activity finishes. With the animator scale at 0, showLoading instead spins an icon, and
 * showIconAndText stops the spin, sets the text and fetches the icon over HTTP. The shared root
 * frame holds every tip so several skeletons can run at once.
 */
package com.baidu.poly3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.poly3.FoundationHost;
import com.baidu.poly3.R;
import com.sdkparts.stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TipViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout root = new FrameLayout(activity);

    /**
     * Advances the main looper's clock by the given time, running every message that falls due
     * within it.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Adds a new TipView to the shared root and starts its skeleton. In the skeleton tests the
     * root is already the content view, so each skeleton starts attached.
     */
    private SkeletonScreenLoadingView startSkeleton() {
        TipView tip = new TipView(activity);
        root.addView(tip);
        tip.showLoading("Loading");
        return (SkeletonScreenLoadingView) tip.findViewById(R.id.tip_skeleton_screen_loading_view);
    }

    @Test
    public void skeletonSweepsTheLightBandAgainAfterTheShimmerDelay() {
        activity.setContentView(root);
        SkeletonScreenLoadingView skeleton = startSkeleton();
        View light = skeleton.findViewById(R.id.move_light);
        float screenWidth = activity.getResources().getDisplayMetrics().widthPixels;

        idle(10);
        assertEquals(View.VISIBLE, skeleton.getVisibility());
        // After 10ms the sweep has already reached its end at the screen width, and message 1 is
        // queued to start the next sweep.
        assertEquals(screenWidth, light.getTranslationX(), 0.5f);
        assertTrue(skeleton.handler.hasMessages(1));
        // Moving the band back to 0 and idling 700ms shows that the queued message runs the sweep
        // again, returning the band to the screen width.
        light.setTranslationX(0f);
        idle(700);
        assertEquals(screenWidth, light.getTranslationX(), 0.5f);
    }

    @Test
    public void skeletonStopsWhenHiddenDetachedOrItsActivityFinishes() {
        activity.setContentView(root);
        SkeletonScreenLoadingView hidden = startSkeleton();
        SkeletonScreenLoadingView detached = startSkeleton();
        SkeletonScreenLoadingView finishing = startSkeleton();
        idle(10);

        ((TipView) hidden.getParent()).hide();
        root.removeView((View) detached.getParent());
        assertNull(hidden.handler);
        assertNull(detached.handler);
        activity.finish();
        idle(1000);
        assertNull(finishing.handler);
    }

    @Test
    public void withoutAnimationsItSpinsTheIconAndIconTextLoadsThroughImageLoader() throws Exception {
        // An animator duration scale of 0 means animations are off. In that state the tip uses the
        // spinning icon rather than the skeleton.
        Settings.Global.putFloat(activity.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 0f);
        TipView tip = new TipView(activity);
        activity.setContentView(tip);
        ImageView icon = (ImageView) tip.findViewById(R.id.tip_loading_view);
        TextView text = (TextView) tip.findViewById(R.id.tip_text_view);

        tip.showLoading("Loading");
        assertEquals(View.GONE, tip.findViewById(R.id.tip_skeleton_screen_loading_view).getVisibility());
        assertNotNull(icon.getAnimation());
        assertEquals("Loading", text.getText().toString());

        try (StubServer server = new StubServer()) {
            tip.showIconAndText(server.baseUrl() + "/icon.png", "Paid");
            assertNull(icon.getAnimation());
            assertEquals("Paid", text.getText().toString());
            // The icon is fetched in the background, so the test waits until the server has seen
            // the request before the server is closed.
            FoundationHost.await(() -> !server.requests("/icon.png").isEmpty());
        }
        tip.hide();
        assertEquals(View.GONE, tip.getVisibility());
    }
}
