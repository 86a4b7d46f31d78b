/*
 * Success panel of the signing dialog. It inflates its own layout and exposes the confirm button,
 * so the dialog can attach sureListener, and lets the dialog replace the tip text.
 */
package com.baidu.poly3.widget.sign;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.poly3.R;

public class ApplySignSuccessView extends FrameLayout  {
    private TextView tipView;
    private TextView sureButton;

    public ApplySignSuccessView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every constructor calls this, so the tip and button views exist right after construction.
     * inflate attaches the layout to this FrameLayout.
     */
    private void initViews() {
        View success = FrameLayout.inflate(getContext(), R.layout.poly_view_apply_sign_success, this);
        tipView = (TextView) success.findViewById(R.id.poly_notice_dialog_tips);
        sureButton = (TextView) success.findViewById(R.id.poly_notice_known_single_btn);
    }

    public ApplySignSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ApplySignSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Null or empty text keeps the layout's default tip. ApplySignDialog passes successTip, which
     * stays null when the server sent no prompt data.
     */
    public void setTipText(String text) {
        if (!TextUtils.isEmpty(text) && tipView != null) {
            this.tipView.setText(text);
        }
    }

    public TextView getSureBtn() {
        return sureButton;
    }
}
