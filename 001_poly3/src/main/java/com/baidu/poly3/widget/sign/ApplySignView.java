/*
 * Sign prompt panel with a title, close icon, two tip texts and a ProgressButton. ApplySignDialog
 * fills the texts from server data and wires the close and button listeners. It then toggles the
 * panel between busy and idle with setSubmitting and reset.
 */
package com.baidu.poly3.widget.sign;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.widget.ProgressButton;

public class ApplySignView extends FrameLayout  {

    private View rootView;
    private TextView titleView;
    private ImageView closeView;
    private TextView imgTipView;
    private TextView detailView;
    private ProgressButton progressBtn;

    public ApplySignView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Sets a fixed button label and scales the two tip texts to the screen width.
     */
    private void initViews() {
        rootView = FrameLayout.inflate(getContext(), R.layout.poly_view_apply_sign, this);
        titleView = (TextView) findViewById(R.id.poly_apply_sign_title);
        closeView = (ImageView) findViewById(R.id.poly_guide_agree_no_pwd_close);
        imgTipView = (TextView) findViewById(R.id.poly_sdk_no_pwd_img_tip);
        detailView = (TextView) findViewById(R.id.poly_sdk_no_pwd_tip_detail);
        progressBtn = (ProgressButton) findViewById(R.id.agree_no_pwd_pay_btn);
        progressBtn.setText("立即开启小额免密支付");

        // Example: at 720 px wide the factor is 0.72, giving 10.8 and 8.64 sp. At 1080 px and
        // wider the sizes stay 15 and 12.
        float fontScaleValue = getFontScaleValue();
        imgTipView.setTextSize(fontScaleValue * 15);
        detailView.setTextSize(fontScaleValue * 12);
    }

    public ApplySignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ApplySignView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
    }

    public ProgressButton getProgressBtn() {
        return progressBtn;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    /**
     * Text and color are applied independently. A color that Color.parseColor rejects throws after
     * any new text is already set, and the exception is caught and printed.
     */
    public void setPromptText(String promptStr, String colorStr) {
        try {
            if (!TextUtils.isEmpty(promptStr) && detailView != null) {
                detailView.setText(promptStr);
            }
            if (!TextUtils.isEmpty(colorStr) && detailView != null) {
                detailView.setTextColor(Color.parseColor(colorStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button part runs whatever the argument: it enters loading, is disabled and shows as
     * pressed. Only the close icon's clickability follows the argument.
     */
    public void setSubmitting(boolean submitting) {
        if (progressBtn != null) {
            progressBtn.startLoading();
            progressBtn.setEnable(false);
            progressBtn.setPressed(true);
        }
        if (closeView != null) {
            closeView.setClickable(submitting);
        }
    }

    /**
     * Width in pixels divided by 1000, or 1 from 1080 px up. For example, 1050 px gives 1.05,
     * slightly enlarging the text.
     */
    public float getFontScaleValue() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        return width >= 1080 ? 1f : width / 1000f;
    }

    /**
     * Reverses the button's busy state and makes the close icon clickable. The dialog calls it
     * after a failed attempt so the user can retry.
     */
    public void reset() {
        if (progressBtn != null) {
            progressBtn.stopLoading();
            progressBtn.setEnable(true);
            progressBtn.setPressed(false);
        }
        if (closeView != null) {
            closeView.setClickable(true);
        }
    }

}
