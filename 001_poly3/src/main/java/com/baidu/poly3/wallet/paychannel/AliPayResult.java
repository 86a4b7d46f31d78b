/*
 * Reads the resultStatus, result and memo entries once at construction; an absent key leaves its
 * field null.
 */
package com.baidu.poly3.wallet.paychannel;

import java.util.Map;

/**
 * The result map that Alipay's payV2 returns.
 */
class AliPayResult {

    private final String resultStatus;
    private final String result;
    private final String memo;

    AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    String getResultStatus() {
        return resultStatus;
    }

    String getResult() {
        return result;
    }

    String getMemo() {
        return memo;
    }
}
