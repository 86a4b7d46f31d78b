/*
 * Single-method callback through which a channel reports its payment outcome.
 */
package com.baidu.poly3.wallet.paychannel;

/**
 * Outcome of a channel payment: 0 success, 1 pending, 2 cancelled, 3 failed.
 */
public interface ChannelPayCallback {
    void onResult(int code, String msg);
}
