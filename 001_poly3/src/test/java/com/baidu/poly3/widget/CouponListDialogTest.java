/*
 * Checks how CouponListDialog reports its outcome through its listener, which receives whether a
 * coupon was chosen and the chosen item. Picking a row passes true with that item and closes the
 * dialog. The close icon and a cancel both pass false with no item.
 */
package com.baidu.poly3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.poly3.R;
import com.baidu.poly3.widget.coupon.CouponEntity;
import com.baidu.poly3.widget.coupon.CouponListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CouponListDialogTest {
    private final CouponListDialog dialog =
            new CouponListDialog(Robolectric.buildActivity(Activity.class).setup().get());
    private final List<String> results = new ArrayList<>();

    /**
     * The listener is set before showing, and the rows are supplied through update() after show(),
     * one CouponItem per name with only displayName filled. Each report is logged as
     * "chosen:displayName", with null when no item is passed.
     */
    private void show(String... names) {
        dialog.setListener((chosen, item) -> results.add(chosen + ":" + (item == null ? null : item.displayName)));
        dialog.show();
        List<CouponEntity.CouponItem> items = new ArrayList<>();
        for (String name : names) {
            CouponEntity.CouponItem item = new CouponEntity.CouponItem();
            item.displayName = name;
            items.add(item);
        }
        dialog.update(items);
    }

    @Test
    public void choosingACouponHandsItOnAndCloses() {
        show("First", "Second");
        CouponListView list = (CouponListView) dialog.findViewById(R.id.cashier_couponlist_view);
        assertEquals(2, list.getChildCount());

        // Child 1 is the second name, so the log reads true:Second.
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("true:Second"), results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeIconAndCancelHandNoChoice() {
        show("Only");
        dialog.findViewById(R.id.iv_close).performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.cancel();
        // Dialog.cancel posts its cancel message, so the report only arrives after the main looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("false:null", "false:null"), results);
    }
}
