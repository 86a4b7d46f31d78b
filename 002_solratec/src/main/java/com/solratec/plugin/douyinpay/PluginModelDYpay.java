/*
 * Forwards payment requests to the DyPay SDK. "pay" is registered in functionMap with its
 * parameter types, and callFunction hands every call to the inherited callFunctionEX. initActivity
 * must run before pay, because the DyPay instance is created there; until then pay stores the
 * listener and returns without ever calling it. pay turns the order JSON into a flat map of
 * fields, submits it, and maps the SDK's asynchronous result code to onSuccess or to one of two
 * failure codes.
 */
package com.solratec.plugin.douyinpay;

import android.app.Activity;
import android.app.Application;

import com.ss.android.dypay.api.DyPay;
import com.ss.android.dypay.api.IDyPayResultCallback;
import com.solratec.listener.IZSOpenListenter;
import com.solratec.plugin.BasePlugModel;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class PluginModelDYpay extends BasePlugModel {
    DyPay dyPay;
    private IZSOpenListenter mPayCallBack;

    public PluginModelDYpay(@NotNull String modelName) {
        super(modelName);
    }

    @Override
    protected void setFunctionMap() {
        // The array lists the parameter types of pay in order: the order JSON string, then the
        // result listener.
        functionMap.put("pay", new Class[]{String.class,IZSOpenListenter.class});
    }

    @Override
    protected void parseData(JSONObject data) {
    }


    @Override
    public Object callFunction(@NotNull String methodName, Object... params) {
        return callFunctionEX(methodName, params);
    }


    @Override
    public void initActivity(@NotNull Activity act) {
        this.mActivity = act;
        // Holds the Activity, which DyPay needs.
        dyPay = new DyPay(this.mActivity);
    }

    @Override
    public void initApplication(@NotNull Application app, @NotNull JSONObject jsonObject) {
        parseData(jsonObject);
    }

    public void pay(String tn, IZSOpenListenter listener) {
        // The result callback reads this field rather than the argument, so a second pay call
        // before the first result arrives makes the first result go to the newer listener.
        mPayCallBack = listener;
        if (dyPay != null) {
            try {
                JSONObject payInfo = new JSONObject(tn);
                String appid = payInfo.optString("appid");
                String partnerid = payInfo.optString("partnerid");
                // If "appPayData" is absent this is null and the next line throws; the outer catch
                // then reports onFailed(2050005).
                JSONObject appPayData = payInfo.optJSONObject("appPayData");
                // The nested fields are renamed for the SDK: payData becomes prepayid, packageSign
                // becomes package, timeStamp becomes timestamp and nonce becomes noncestr.
                String prepayid = appPayData.optString("payData");
                String timestamp = appPayData.optString("timeStamp");
                String noncestr = appPayData.optString("nonce");
                String sign = appPayData.optString("sign");
                String packageSign = appPayData.optString("packageSign");

                Map<String, String> info = new HashMap<String, String>();
                info.put("appid", appid);
                info.put("partnerid", partnerid);
                info.put("prepayid", prepayid);
                info.put("package", packageSign);
                info.put("noncestr", noncestr);
                info.put("timestamp", timestamp);
                info.put("sign", sign);
                dyPay.pay(info, new IDyPayResultCallback() {
                    @Override
                    public void onResult(Map<String, String> map) {
                        try {
                            // A missing resultCode is null, matches none of the checks below, and
                            // falls through to onFailed(2050005).
                            String resultCode = map.get("resultCode");
                            // 0 和 3 都视为成功；1 和其他结果按不同错误码回调失败
                            if ("0".equals(resultCode) || "3".equals(resultCode))
                                mPayCallBack.onSuccess("");
                            else if ("1".equals(resultCode))
                                mPayCallBack.onFailed(2050004);
                            else
                                mPayCallBack.onFailed(2050005);
                        } catch (Throwable e) {
                            // If the listener itself throws, the error is only printed.
                            e.printStackTrace();
                        }
                    }
                }, true);
            } catch (Throwable e) {
                e.printStackTrace();
                // Parse errors and exceptions thrown while starting the payment all end here with
                // the general failure code.
                listener.onFailed(2050005);
            }
        }
    }
}
