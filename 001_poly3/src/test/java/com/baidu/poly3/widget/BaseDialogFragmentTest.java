/*
 * Shows that a subclass of BaseDialogFragment only has to name a layout. Showing it through the
 * activity's fragment manager yields a dialog built from that layout. The dialog uses the sheet
 * theme, stretches to full width, is pinned to the bottom and gets the sheet animation.
 */
package com.baidu.poly3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.baidu.poly3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragmentTest {

    /** A host's sheet: only its layout. */
    public static class HostSheet extends BaseDialogFragment {
        @Override
        protected int getLayoutResId() {
            return R.layout.poly_view_random_marekt;
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void hostSubclassShowsItsLayoutFullWidthAtTheBottomWithThePartsThemeAndAnimation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HostSheet sheet = new HostSheet();
        sheet.show(activity.getFragmentManager(), "sheet");
        // The show transaction runs asynchronously. Executing it and then idling the main looper
        // makes the dialog and its window exist before they are inspected.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(sheet.getDialog().findViewById(R.id.poly_random_market_title));
        assertEquals(R.style.poly_sdk_dialog_fragment_theme, sheet.getTheme());
        WindowManager.LayoutParams params = sheet.getDialog().getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(R.style.poly_sdk_dialog_fragment_anim, params.windowAnimations);
    }
}
