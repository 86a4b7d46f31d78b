/*
 * Robolectric tests for three widgets. A RightInfoDialog built through its Builder must show its
 * texts and pass each button click, with the dialog, to that button's listener. A RunTextView must
 * count up to the price it is given, and a RightInfoView must animate its content height.
 * Animators advance only while the paused main looper is idled with idleFor.
 */
package com.baidu.poly3.widget.duvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.poly3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DuvipViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each click is stored as a two-element list of the button text and the dialog the listener
     * got, in click order.
     */
    private final List<Object> clicks = new ArrayList<>();

    private RightInfoDialog.DialogButton button(String text) {
        return new RightInfoDialog.DialogButton() {
            public String getButtonText() {
                return text;
            }

            public RightInfoDialog.DialogClickListener getClickListener() {
                return dialog -> clicks.add(List.of(text, dialog));
            }
        };
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void rightInfoDialogShowsTextsAndBothButtonsReachTheirListeners() {
        RightInfoDialog dialog = new RightInfoDialog.Builder().setTitleText("Rights").setContentText("Free delivery")
                .setButtons(button("Later"), button("Join")).build(activity);
        dialog.show();

        assertEquals("Rights", text(dialog, R.id.cashiersdk_dialog_rightinfo_tv_title));
        assertEquals("Free delivery", text(dialog, R.id.cashiersdk_dialog_rightinfo_tv_content));
        assertEquals("Later", text(dialog, R.id.cashiersdk_dialog_rightinfo_btn_left));
        // The left button is the first one given to setButtons and the right one the second.
        // Clicking left then right must therefore record Later then Join, each with this same
        // dialog.
        dialog.findViewById(R.id.cashiersdk_dialog_rightinfo_btn_left).performClick();
        dialog.findViewById(R.id.cashiersdk_dialog_rightinfo__btn_right).performClick();
        assertEquals(List.of(List.of("Later", dialog), List.of("Join", dialog)), clicks);
    }

    @Test
    public void runTextViewCountsUpAndEndsOnTheExactPrice() {
        RunTextView priceText = new RunTextView(activity);
        activity.setContentView(priceText);
        List<Float> shown = new ArrayList<>();
        priceText.setShowPrice(12.5f);
        // Each frame parses the shown text as a number, so the text must stay a plain decimal
        // while it counts.
        priceText.animator.addUpdateListener(a -> shown.add(Float.parseFloat(priceText.getText().toString())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A frame strictly between 1 and 11 proves the text climbed through middle values instead
        // of jumping straight to 12.5.
        assertTrue(shown.stream().anyMatch(value -> value > 1f && value < 11f));
        // The last frame shows the exact price with two decimals, so 12.5 ends as 12.50.
        assertEquals("12.50", priceText.getText().toString());
    }

    @Test
    public void rightInfoViewAnimatesItsContentHeight() {
        RightInfoView view = new RightInfoView(activity);
        activity.setContentView(view);
        view.animateContentHeight(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second of idle time the animation must have finished and left the layout
        // height at exactly 300.
        assertEquals(300, view.contentView.getLayoutParams().height);
    }
}
