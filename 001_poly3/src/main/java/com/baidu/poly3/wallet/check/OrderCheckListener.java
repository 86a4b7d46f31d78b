package com.baidu.poly3.wallet.check;

/**
 * Outcomes of WalletOrderChecker; a listener implements only the ones its query can give.
 */
public interface OrderCheckListener {

    /**
     * The order is paid.
     */
    default void onPaySuccess() {
    }

    /**
     * The order was queried and is not paid; receives the query's answer.
     */
    default void onOrderQueried(String orderQueryString) {
    }

    /**
     * The sign is in force.
     */
    default void onCheckSuccess() {
    }

    /**
     * The sign is not in force, or the query failed.
     */
    default void onCheckFail(String msg) {
    }
}
