/*
 * Covers the three button modes of CommonDialog.Builder: a pair, a single button, and up to three
 * stacked buttons. It also covers where the title and content texts are placed and which mixes of
 * modes build() refuses. Each button's listener records its own text and the dialog it was handed
 * into the shared clicks list. One assertion can therefore check both the click order and that
 * every listener receives the same dialog instance.
 */
package com.baidu.poly3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.poly3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every click appends a [button text, dialog] pair. Lists compare element by element, so the
     * order of clicks matters.
     */
    private final List<Object> clicks = new ArrayList<>();

    /**
     * Builds an entity carrying the given text whose listener logs into clicks. This lets any
     * button be identified by its text in the log.
     */
    private CommonDialog.ButtonViewEntity button(String text) {
        return new CommonDialog.ButtonViewEntity() {
            public String getButtonText() {
                return text;
            }

            public CommonDialog.OnButtonClinckListener getClickListener() {
                return dialog -> clicks.add(List.of(text, dialog));
            }
        };
    }

    private static TextView view(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void pairDialogShowsTitleAndContentAndHandsEachClickTheDialog() {
        CommonDialog dialog = new CommonDialog.Builder().setTitleText("Pay failed").setContentText("Retry?")
                .setButtonEntity(button("Cancel"), button("Retry")).build(activity);
        dialog.show();

        assertEquals("Pay failed", view(dialog, R.id.cashiersdk_common_dialog_tv_title).getText().toString());
        assertEquals("Retry?", view(dialog, R.id.cashiersdk_common_dialog_tv_content).getText().toString());
        view(dialog, R.id.cashiersdk_conmon_dialog_btn_left).performClick();
        view(dialog, R.id.cashiersdk_conmon_dialog_btn_right).performClick();
        // The left button maps to the first entity passed to setButtonEntity and the right button
        // to the second.
        assertEquals(List.of(List.of("Cancel", dialog), List.of("Retry", dialog)), clicks);
    }

    @Test
    public void singleButtonUsesTheRightViewAndOneTextAloneShowsInTheTitle() {
        CommonDialog dialog = new CommonDialog.Builder().setTitleText("Done")
                .setSingleButtonEntity(button("OK")).build(activity);

        // With a single button, the left button and its divider are hidden and only the right view
        // stays clickable.
        assertEquals(View.GONE, view(dialog, R.id.cashiersdk_conmon_dialog_btn_left).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cashiersdk_conmon_dialog_line).getVisibility());
        // A title alone hides the content view. A content text alone is shown in the title view
        // instead, as the contentOnly case below proves.
        assertEquals(View.GONE, view(dialog, R.id.cashiersdk_common_dialog_tv_content).getVisibility());
        view(dialog, R.id.cashiersdk_conmon_dialog_btn_right).performClick();
        assertEquals(List.of(List.of("OK", dialog)), clicks);
        CommonDialog contentOnly = new CommonDialog.Builder().setContentText("Paid")
                .setSingleButtonEntity(button("OK")).build(activity);
        assertEquals("Paid", view(contentOnly, R.id.cashiersdk_common_dialog_tv_title).getText().toString());
    }

    @Test
    public void threeButtonsAreStackedWithDividersAndEachReachesItsListener() {
        CommonDialog dialog = new CommonDialog.Builder()
                .setMaxButtonEntities(button("A"), button("B"), button("C")).build(activity);

        LinearLayout group = (LinearLayout) dialog.findViewById(R.id.cashiersdk_btn_view_group);
        assertEquals(LinearLayout.VERTICAL, group.getOrientation());
        // Three buttons plus the two dividers between them give five children, so the buttons sit
        // at indices 0, 2 and 4.
        assertEquals(5, group.getChildCount());
        // neither title nor content: both views stay, blank
        assertEquals(View.VISIBLE, view(dialog, R.id.cashiersdk_common_dialog_tv_content).getVisibility());
        // Child 4 is the third button, C, and child 0 is A, so the recorded order is C then A.
        group.getChildAt(4).performClick();
        group.getChildAt(0).performClick();
        assertEquals(List.of(List.of("C", dialog), List.of("A", dialog)), clicks);
    }

    @Test
    public void builderRejectsSingleWithPairAndIncompleteModes() {
        // A single button combined with a pair on one builder is refused with
        // IllegalArgumentException, and so is a pair whose second entity is null.
        assertThrows(IllegalArgumentException.class, () -> new CommonDialog.Builder()
                .setSingleButtonEntity(button("OK")).setButtonEntity(button("L"), button("R")).build(activity));
        assertThrows(IllegalArgumentException.class, () -> new CommonDialog.Builder()
                .setButtonEntity(button("L"), null).build(activity));
    }
}
