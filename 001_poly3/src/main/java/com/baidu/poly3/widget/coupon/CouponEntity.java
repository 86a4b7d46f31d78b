/*
 * Holder types kept under NoProguard. CouponItem carries only a public displayName, which
 * CouponListView shows as a row's text.
 */
package com.baidu.poly3.widget.coupon;

import com.baidu.poly3.constant.Constants.NoProguard;

/**
 * 优惠券
 */
public class CouponEntity implements NoProguard {

    /**
     * One coupon row: its name.
     */
    public static class CouponItem implements NoProguard {
        public String displayName;
    }
}
