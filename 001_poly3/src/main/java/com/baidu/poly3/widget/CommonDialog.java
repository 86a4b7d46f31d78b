/*
 * Builds an alert dialog made of a title, optional content text, and one of three button modes: a
 * single button, a left/right pair, or a vertical list of three or more. Builder only records
 * texts and ButtonViewEntity objects. build() creates the dialog, whose constructor inflates the
 * layout and caches the views, then fills in the texts, checks the button combination and wires
 * each mode whose entities are set. Every button gets a listener holding the dialog and its
 * entity, so the entity's OnButtonClinckListener receives the dialog on a tap.
 */
package com.baidu.poly3.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.util.DensityUtil;

public class CommonDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mBtnLeft;
    private TextView mBtnRight;

    private View mLineView;
    private LinearLayout mBtnViewGroup;


    public static class Builder {
        private SpannableString mTitleText;
        private String mContentText;

        /**
         * These fields can be set together; build() applies each mode whose fields are non-null.
         */
        private ButtonViewEntity mLeftButtonEntity;
        private ButtonViewEntity mRightButtonEntity;
        private ButtonViewEntity mSingleButtonEntity;

        private ButtonViewEntity[] mButtonViewEntities;

        public Builder setTitleText(String titleText) {
            this.mTitleText = SpannableString.valueOf(titleText);
            return this;
        }

        public Builder setTitleText(SpannableString titleText) {
            this.mTitleText = SpannableString.valueOf(titleText);
            return this;
        }

        public Builder setContentText(String contentText) {
            this.mContentText = contentText;
            return this;
        }

        /**
         * 设置按钮
         *
         * @param leftButtonEntity  左边按钮
         * @param rightButtonEntity 右边按钮
         */
        public Builder setButtonEntity(ButtonViewEntity leftButtonEntity, ButtonViewEntity rightButtonEntity) {
            this.mLeftButtonEntity = leftButtonEntity;
            this.mRightButtonEntity = rightButtonEntity;
            return this;
        }

        /**
         * 设置单个按钮
         *
         * @param buttonEntity 按钮
         */
        public Builder setSingleButtonEntity(ButtonViewEntity buttonEntity) {
            this.mSingleButtonEntity = buttonEntity;
            return this;
        }

        /**
         * Routes by count: one entity becomes the single button, two become left and right, and
         * three or more are kept as a list. Null or empty input leaves earlier settings unchanged.
         * No field is cleared, so later calls with different counts can leave several modes set.
         */
        public Builder setMaxButtonEntities(ButtonViewEntity... buttonViewEntities) {
            if (buttonViewEntities != null && buttonViewEntities.length > 0) {
                if (buttonViewEntities.length == 1) {
                    mSingleButtonEntity = buttonViewEntities[0];
                } else if (buttonViewEntities.length == 2) {
                    mLeftButtonEntity = buttonViewEntities[0];
                    mRightButtonEntity = buttonViewEntities[1];
                } else {
                    this.mButtonViewEntities = buttonViewEntities;
                }
            }
            return this;
        }

        public CommonDialog build(Context context) {
            CommonDialog commonDialog = new CommonDialog(context);

            commonDialog.setDialogContent(mTitleText, mContentText);

            // Rejects a single button together with a full pair. A single button plus only a left
            // or only a right entity passes, and the lone half is never applied, because the pair
            // is wired only when both sides are set.
            if (mSingleButtonEntity != null && mLeftButtonEntity != null && mRightButtonEntity != null) {
                throw new IllegalArgumentException(Builder.class.getSimpleName()
                        + "CommonDialog button can't support both single & double");
            }

            // Requires at least one complete mode. For example, only a left entity, with no single
            // button and no list, throws here.
            if (mSingleButtonEntity == null && (mLeftButtonEntity == null || mRightButtonEntity == null) && (mButtonViewEntities == null || mButtonViewEntities.length == 0)) {
                throw new IllegalArgumentException(Builder.class.getSimpleName()
                        + "CommonDialog button double mode should set left & right, if you want to use a single button, you can setSingleButtonEntity()");
            }

            if (mSingleButtonEntity != null) {
                commonDialog.setSingleButton(mSingleButtonEntity);
            }

            if (mLeftButtonEntity != null && mRightButtonEntity != null) {
                commonDialog.setButton(mLeftButtonEntity, mRightButtonEntity);
            }

            if (mButtonViewEntities != null && mButtonViewEntities.length >= 3) {
                commonDialog.setMaxButton(mButtonViewEntities);
            }

            return commonDialog;
        }
    }


    public interface OnButtonClinckListener {
        void onClick(Dialog dialog);
    }

    /**
     * Supplies a button's label and tap handler. The handler may be null, and taps then do
     * nothing.
     */
    public static abstract class ButtonViewEntity {
        public abstract String getButtonText();

        public abstract OnButtonClinckListener getClickListener();
    }

    /**
     * Inflates the layout and caches its views. The constructor calls this, so every setter can
     * use these fields.
     */
    private void initView() {
        setContentView(R.layout.dialog_common_cashiersdk);
        mTvTitle = (TextView) findViewById(R.id.cashiersdk_common_dialog_tv_title);
        mTvContent = (TextView) findViewById(R.id.cashiersdk_common_dialog_tv_content);
        mBtnLeft = (TextView) findViewById(R.id.cashiersdk_conmon_dialog_btn_left);
        mBtnRight = (TextView) findViewById(R.id.cashiersdk_conmon_dialog_btn_right);
        mLineView = findViewById(R.id.cashiersdk_conmon_dialog_line);
        mBtnViewGroup = (LinearLayout) findViewById(R.id.cashiersdk_btn_view_group);
    }

    private void setDialogContent(SpannableString titleContent, String contentText) {
        // With both title and content, the title gets 26dp/17dp margins above the content. With
        // both empty, both views are shown blank. With only one set, just the title view stays
        // visible, centered with 31dp margins, and shows that one text.
        if (!TextUtils.isEmpty(titleContent) && !TextUtils.isEmpty(contentText)) {
            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) mTvTitle.getLayoutParams();

                int titleTopMargin = DensityUtil.dp2px(getContext(), 26f);
                int titleBottomMargin = DensityUtil.dp2px(getContext(), 17f);

                titleLayoutParams.topMargin = titleTopMargin;
                titleLayoutParams.bottomMargin = titleBottomMargin;
                mTvTitle.setLayoutParams(titleLayoutParams);

                mTvTitle.setText(titleContent);
            }

            if (mTvContent != null) {
                // update margin top
                mTvContent.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) mTvContent.getLayoutParams();

                // The content sits right under the title, whose 17dp bottom margin gives the gap,
                // and has 34dp below it.
                int contentTopMargin = 0;
                int contentBottomMargin = DensityUtil.dp2px(getContext(), 34f);

                contentLayoutParams.topMargin = contentTopMargin;
                contentLayoutParams.bottomMargin = contentBottomMargin;
                mTvContent.setLayoutParams(contentLayoutParams);

                mTvContent.setText(contentText);
            }
        } else if (TextUtils.isEmpty(contentText) && TextUtils.isEmpty(titleContent)) {
            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.VISIBLE);
                mTvTitle.setText("");
            }

            if (mTvContent != null) {
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText("");
            }
        } else {
            if (mTvTitle != null) {
                mTvTitle.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) mTvTitle.getLayoutParams();

                int titleTopMargin = DensityUtil.dp2px(getContext(), 31f);
                int titleBottomMargin = DensityUtil.dp2px(getContext(), 31f);

                titleLayoutParams.topMargin = titleTopMargin;
                titleLayoutParams.bottomMargin = titleBottomMargin;
                mTvTitle.setLayoutParams(titleLayoutParams);

                // With only one text set, the title view shows whichever one exists; for example,
                // an empty title and content "x" puts "x" in the title view.
                mTvTitle.setText(TextUtils.isEmpty(titleContent) ? contentText : titleContent);
                mTvTitle.setGravity(Gravity.CENTER);
            }
            if (mTvContent != null) {
                mTvContent.setVisibility(View.GONE);
            }
        }
    }

    private void setSingleButton(ButtonViewEntity buttonEntity) {
        if (buttonEntity == null) {
            return;
        }
        // Single mode hides the left button and the divider and uses the right button for the lone
        // entity. The right button's visibility is left as the layout sets it.
        mLineView.setVisibility(View.GONE);
        mBtnLeft.setVisibility(View.GONE);

        mBtnRight.setText(buttonEntity.getButtonText());
        mBtnRight.setOnClickListener(new SingleButtonClickListener(this, buttonEntity));
    }

    private void setButton(ButtonViewEntity leftButtonEntity, ButtonViewEntity rightButtonEntity) {
        // Pair mode makes the divider and the right button visible; the left button's visibility
        // is not changed.
        mLineView.setVisibility(View.VISIBLE);
        mBtnRight.setVisibility(View.VISIBLE);

        //左边按钮
        mBtnLeft.setText(leftButtonEntity.getButtonText());
        mBtnLeft.setOnClickListener(new PairButtonClickListener(this, leftButtonEntity));

        //右边按钮
        mBtnRight.setText(rightButtonEntity.getButtonText());
        mBtnRight.setOnClickListener(new PairButtonClickListener(this, rightButtonEntity));
    }

    private void setMaxButton(ButtonViewEntity[] buttonViewEntities) {
        // Lists shorter than three are ignored here, since the single and pair modes cover those
        // sizes.
        if (buttonViewEntities == null || buttonViewEntities.length < 3) {
            return;
        }
        if (mBtnViewGroup == null) {
            return;
        }

        // The group is cleared and turned vertical with wrapped height, so each button stacks as
        // its own full-width row.
        mBtnViewGroup.removeAllViews();
        mBtnViewGroup.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams layoutParams = mBtnViewGroup.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mBtnViewGroup.setLayoutParams(layoutParams);

        for (int i = 0; i < buttonViewEntities.length; i++) {

            ButtonViewEntity buttonViewEntity = buttonViewEntities[i];
            // Null entries are skipped, but colors and dividers go by array index. With entries
            // [A, null, C] the result is A, divider, C.
            if (buttonViewEntity == null) {
                continue;
            }

            TextView button = new TextView(getContext());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            button.setGravity(Gravity.CENTER);
            button.setClickable(true);
            // The first index gets the right-button color and no divider. Each later entry gets a
            // 0.29dp divider above it and the left-button color, so three entries give five
            // children: button, line, button, line, button.
            if (i == 0) {
                // rightBtn text-color
                button.setTextColor(getContext().getResources().getColor(R.color.cashiersdk_common_dialog_rightbtn_text_color));
            } else {
                View line = new View(getContext());
                line.setBackgroundColor(getContext().getResources().getColor(R.color.cashiersdk_common_dialog_line_color));
                mBtnViewGroup.addView(line);
                // The line is added before its layout params are read, because a view gets default
                // params only from addView; before that they would be null.
                ViewGroup.LayoutParams lineParams = line.getLayoutParams();
                lineParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lineParams.height = DensityUtil.dp2px(getContext(), 0.29f);
                line.setLayoutParams(lineParams);
                button.setTextColor(getContext().getResources().getColor(R.color.cashiersdk_common_dialog_leftbtn_text_color));
            }

            button.setText(buttonViewEntity.getButtonText());
            button.setOnClickListener(new MaxButtonClickListener(this, buttonViewEntity));
            mBtnViewGroup.addView(button);

            // Likewise, the button's params exist only after addView; each row is 42dp tall.
            ViewGroup.LayoutParams btnParams = button.getLayoutParams();
            btnParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            btnParams.height = DensityUtil.dp2px(getContext(), 42f);
            button.setLayoutParams(btnParams);
        }
    }

    /**
     * The views are inflated here, so build() can fill in the texts right after creating the
     * dialog.
     */
    private CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * The public constructor always uses the CashierSDK_CommonDialog theme.
     */
    public CommonDialog(Context context) {
        this(context, R.style.CashierSDK_CommonDialog);
    }


}
