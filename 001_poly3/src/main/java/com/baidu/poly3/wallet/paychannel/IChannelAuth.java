package com.baidu.poly3.wallet.paychannel;

import android.app.Activity;

import com.baidu.poly3.http.Callback;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Channel authorization that the host hands in. It travels as a Serializable intent extra, so an
 * implementation must survive serialization.
 */
public interface IChannelAuth extends Serializable {

    /**
     * Opens the channel's sign page with the sign info from the server. The callback gets a JSON
     * object whose "code" is "10000" when signed and "60001" when the user cancelled.
     */
    void aLiAuth(Activity activity, String signInfo, Callback<JSONObject> callback);
}
