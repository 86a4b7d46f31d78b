/*
 * Callback for a price calculation; Data carries its status code.
 */
package com.baidu.poly3.wallet.calculate;

/**
 * 试算结果回调
 */
public interface CalculatePriceCallBack {

    void onResult(Data calculateData);

    /**
     * 试算结果，statusCode 为 0 表示成功
     */
    class Data {
        public int statusCode;
    }
}
