/*
 * Shows a rights-detail dialog with a title, body text and two bottom buttons, assembled through
 * the nested Builder. The constructor inflates the layout and looks up the four text views. build
 * then fills the title and content and, when both button entities are set, labels the buttons and
 * wires each one to a ButtonClickListener. A DialogButton supplies a label and a
 * DialogClickListener, which receives the dialog on click; nothing here dismisses the dialog, so
 * that is left to the listener.
 */
package com.baidu.poly3.widget.duvip;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.baidu.poly3.R;

/**
 * 权益详情弹窗
 */
public class RightInfoDialog extends Dialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mBtnLeft;
    private TextView mBtnRight;

    /**
     * Must run before setTitleAndContent or bindButtons, because both use the views looked up
     * here; the constructor calls it first.
     */
    private void initView() {
        setContentView(R.layout.poly_sdk_dialog_right_info);
        mTvTitle = (TextView) findViewById(R.id.cashiersdk_dialog_rightinfo_tv_title);
        mTvContent = (TextView) findViewById(R.id.cashiersdk_dialog_rightinfo_tv_content);
        mBtnLeft = (TextView) findViewById(R.id.cashiersdk_dialog_rightinfo_btn_left);
        mBtnRight = (TextView) findViewById(R.id.cashiersdk_dialog_rightinfo__btn_right);
    }

    private void setTitleAndContent(String title, String content) {
        mTvTitle.setText(title);
        mTvContent.setText(content);
    }

    /**
     * 绑定按钮事件
     *
     * @param leftButtonEntity  左侧按钮
     * @param rightButtonEntity 右侧按钮
     */
    private void bindButtons(final DialogButton leftButtonEntity, final DialogButton rightButtonEntity) {
        mBtnLeft.setText(leftButtonEntity.getButtonText());
        mBtnLeft.setOnClickListener(new ButtonClickListener(this, leftButtonEntity));
        mBtnRight.setText(rightButtonEntity.getButtonText());
        mBtnRight.setOnClickListener(new ButtonClickListener(this, rightButtonEntity));
    }

    private RightInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public RightInfoDialog(Context context) {
        // Applies the common cashier dialog style as the theme.
        this(context, R.style.CashierSDK_CommonDialog);
    }

    public static class Builder {
        private String mTitleText;
        private String mContentText;
        private DialogButton mLeftButtonEntity;
        private DialogButton mRightButtonEntity;

        public Builder setButtons(DialogButton leftButtonEntity, DialogButton rightButtonEntity) {
            mLeftButtonEntity = leftButtonEntity;
            mRightButtonEntity = rightButtonEntity;
            return this;
        }

        public RightInfoDialog build(Context context) {
            RightInfoDialog dialog = new RightInfoDialog(context);
            dialog.setTitleAndContent(mTitleText, mContentText);
            // Buttons are bound only as a pair: if either entity is missing, neither button gets a
            // label or a click handler, so both keep what the layout shows.
            if (mLeftButtonEntity != null && mRightButtonEntity != null) {
                dialog.bindButtons(mLeftButtonEntity, mRightButtonEntity);
            }
            return dialog;
        }

        public Builder setContentText(String contentText) {
            mContentText = contentText;
            return this;
        }

        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }
    }

    /**
     * Supplies a button's label and its click handler; a null handler makes the button ignore
     * clicks.
     */
    public static abstract class DialogButton {
        public abstract String getButtonText();

        public abstract DialogClickListener getClickListener();
    }

    public interface DialogClickListener {
        void onClick(Dialog dialog);
    }
}
