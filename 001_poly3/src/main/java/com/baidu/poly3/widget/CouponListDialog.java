/*
 * Shows a list of coupons in a full-width dialog anchored to the bottom of the screen, with its
 * own animation. The constructor inflates the layout and wires close and cancel handlers built
 * from this dialog. update() then passes the coupon list to the CouponListView and attaches a
 * selection listener, also built from this dialog. setListener keeps the caller's
 * OnChooseCouponListener in the package-visible chooseListener field.
 */
package com.baidu.poly3.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.poly3.R;
import com.baidu.poly3.constant.Constants.NoProguard;
import com.baidu.poly3.widget.coupon.CouponEntity;
import com.baidu.poly3.widget.coupon.CouponListView;

import java.util.List;

public class CouponListDialog extends Dialog implements NoProguard {

    CouponListView couponListView;

    private FrameLayout titleContainer;
    private ImageView closeButton;

    public interface OnChooseCouponListener extends NoProguard {
        /**
         * 选择优惠券的回调
         */
        void onSelectedResult(final boolean bChoose, CouponEntity.CouponItem couponItem);
    }
    
    OnChooseCouponListener chooseListener;

    private void initView() {
        setContentView(R.layout.dialog_couponlist_cashiersdk);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.cashier_coupon_dialog_anim);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        couponListView = (CouponListView) findViewById(R.id.cashier_couponlist_view);

        titleContainer = (FrameLayout) findViewById(R.id.cashier_fl_title_content);
        // The title container is hidden at setup, and nothing in this class shows it again.
        titleContainer.setVisibility(View.GONE);

        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new CouponCloseClickListener(this));

        setOnCancelListener(new CouponCancelListener(this));
    }

    public void update(List<CouponEntity.CouponItem> dataList) {
        if (couponListView != null) {
            // Each call replaces the list data, with null as the second argument, and installs a
            // fresh CouponSelectedListener. If the list view was not found, the call does nothing.
            couponListView.setData(dataList, null);
            couponListView.setListener(new CouponSelectedListener(this));
        }
    }

    private CouponListDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public CouponListDialog(Context context) {
        this(context, R.style.CashierSDK_CommonDialog);
    }

    public void setListener(OnChooseCouponListener listener) {
        this.chooseListener = listener;
    }
}
