/*
 * Vertical list with one TextView row per coupon. setData rebuilds the rows from scratch on each
 * call. Each row's click handler reads the listener field at click time, so setListener may come
 * before or after setData.
 */
package com.baidu.poly3.widget.coupon;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 优惠券列表：每张券一行，点击一行把它交给选择监听
 */
public class CouponListView extends LinearLayout {
    private OnCouponSelectedListener listener;

    public interface OnCouponSelectedListener {
        void onCouponSelected(CouponEntity.CouponItem item);
    }

    public CouponListView(Context context) {
        this(context, null);
    }

    public CouponListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds the rows. The selected item, when given, is shown as selected.
     */
    public void setData(List<CouponEntity.CouponItem> dataList, CouponEntity.CouponItem selectedItem) {
        // The old rows are removed first, so a null list leaves the view empty and repeated calls
        // never stack rows.
        removeAllViews();
        if (dataList == null) {
            return;
        }
        // 14dp of padding in pixels, for example 42px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        // final so each row's click handler captures that row's own item.
        for (final CouponEntity.CouponItem item : dataList) {
            TextView row = new TextView(getContext());
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            row.setTextColor(0xFF1F1F1F);
            row.setText(item.displayName);
            // Compared by identity: an equal but different CouponItem instance is not marked
            // selected, and a null selectedItem marks no row.
            row.setSelected(item == selectedItem);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCouponSelected(item);
                    }
                }
            });
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setListener(OnCouponSelectedListener listener) {
        this.listener = listener;
    }
}
