/*
 * Static queries to the cashier server through PolyApi, each turning the JSON answer into an
 * OrderCheckListener outcome. check reads the sign status for a given PolyParam. checkOrder and
 * queryStatus read the current order from the user params PayConfig holds, so PayConfig.init must
 * have run first.
 */
package com.baidu.poly3.wallet.check;

import com.baidu.poly3.http.Callback;
import com.baidu.poly3.http.api.PolyApi;
import com.baidu.poly3.pay.config.PayConfig;
import com.baidu.poly3.util.param.PolyParam;

import org.json.JSONObject;

/**
 * Asks the cashier server whether a sign or an order went through, for flows that came back
 * from an outside app without an answer.
 */
public class WalletOrderChecker {

    private WalletOrderChecker() {
    }

    /**
     * Sign status of the order in param: "signStatus" 1 is signed, anything else or an error
     * fails the check.
     */
    public static void check(PolyParam param, final OrderCheckListener listener) {
        PolyApi.getInstance().querySignStatus(param.getUserParams(), new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // optInt defaults to 0, so a missing or unparsable signStatus fails the same as
                // any value other than 1.
                if (result != null && 1 == result.optInt("signStatus", 0)) {
                    listener.onCheckSuccess();
                } else {
                    // A null result is handed on as the text "null".
                    listener.onCheckFail(String.valueOf(result));
                }
            }

            @Override
            public void onError(Throwable e, String msg) {
                listener.onCheckFail(msg);
            }
        });
    }

    /**
     * Status of the current order: "payStatus" 2 is paid; any other answer, or an error, is
     * handed on as the query's text.
     */
    public static void checkOrder(final OrderCheckListener listener) {
        queryStatus(new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Example: {"payStatus":2} reports paid, while {"payStatus":1} hands that JSON
                // text to onOrderQueried.
                if (result != null && 2 == result.optInt("payStatus", 0)) {
                    listener.onPaySuccess();
                } else {
                    listener.onOrderQueried(String.valueOf(result));
                }
            }

            @Override
            public void onError(Throwable e, String msg) {
                // An error takes the same path as an unpaid order, so the listener sees only the
                // message.
                listener.onOrderQueried(msg);
            }
        });
    }

    /**
     * Status of the current order, handed to the callback as the server gave it.
     */
    public static void queryStatus(Callback<JSONObject> callback) {
        PolyApi.getInstance().queryOrderStatus(PayConfig.getInstance().getUserParams(), callback);
    }
}
