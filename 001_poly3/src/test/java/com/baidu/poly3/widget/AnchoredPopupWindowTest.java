/*
 * Exercises AnchoredPopupWindow in its two showing modes. Dropped below an anchor inside a
 * scrolling column, its window position must track the anchor after each scroll notification.
 * Placed at a fixed location, dismissing it must hide it and run the dismiss listener exactly
 * once. Positions are read from the WindowManager params of the popup content's root view.
 */
package com.baidu.poly3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnchoredPopupWindowTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void shownBelowAnAnchorItFollowsTheAnchorWhenItScrolls() {
        // A 120px spacer puts the anchor below the top, and a 3000px tail makes the column taller
        // than the screen, so a scroll of 50 is possible.
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(new View(activity), new LinearLayout.LayoutParams(100, 120));
        View anchor = new View(activity);
        column.addView(anchor, new LinearLayout.LayoutParams(100, 40));
        column.addView(new View(activity), new LinearLayout.LayoutParams(100, 3000));
        scrollView.addView(column);
        activity.setContentView(scrollView);
        // Lets the pending layout pass run so the anchor has a real window position before the
        // popup measures it.
        shadowOf(Looper.getMainLooper()).idle();

        TextView content = new TextView(activity);
        AnchoredPopupWindow popup = new AnchoredPopupWindow(content, 200, 80, false);
        popup.showAsDropDown(anchor);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // The popup sits directly under the 40px-tall anchor. If the anchor's window y were 300,
        // the popup's y would be 340.
        assertEquals(location[1] + 40, windowParams(content).y);

        scrollView.scrollTo(0, 50);
        // what the view root does on its next draw after a scroll
        ReflectionHelpers.callInstanceMethod(anchor.getViewTreeObserver(), "dispatchOnScrollChanged");

        // Scrolling by 50 moves the anchor up by 50 and the popup follows it. In the example
        // above, 340 becomes 290.
        assertEquals(location[1] + 40 - 50, windowParams(content).y);
        popup.dismiss();
    }

    /**
     * The popup content is wrapped in its own window root, and that root's layout params are the
     * WindowManager params holding x and y.
     */
    private static WindowManager.LayoutParams windowParams(View content) {
        return (WindowManager.LayoutParams) content.getRootView().getLayoutParams();
    }

    @Test
    public void shownAtALocationItsDismissListenerRunsOnDismiss() {
        int[] dismissed = new int[1];
        AnchoredPopupWindow popup = new AnchoredPopupWindow(new TextView(activity),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setDismissListener(() -> dismissed[0]++);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);

        popup.dismiss();

        assertFalse(popup.isShowing());
        assertEquals(1, dismissed[0]);
    }
}
