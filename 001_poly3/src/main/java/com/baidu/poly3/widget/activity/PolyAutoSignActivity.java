/*
 * Builds its AutoSignView entirely from intent extras and shows it. It then starts either a direct
 * sign or a channel load.
 */
package com.baidu.poly3.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.poly3.util.param.PolyParam;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.autosign.AutoSignView;

/**
 * 自动签约 Activity
 * Hosts one AutoSignView made from the intent: "key_bundle" (PolyParam), "key_auth_channel"
 * (IChannelAuth) and "key_panel_type", and shows its sheet. A "chosenChannel" in the user params
 * signs that channel directly; otherwise the sheet loads the channel list.
 */
public class PolyAutoSignActivity extends Activity {

    private AutoSignView autoSignView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras are cast without checks. If "key_bundle" is missing, polyParam is null and
        // the getUserParams call below throws.
        PolyParam polyParam = (PolyParam) intent.getParcelableExtra("key_bundle");
        IChannelAuth channelAuth = (IChannelAuth) intent.getSerializableExtra("key_auth_channel");
        autoSignView = new AutoSignView(this);
        autoSignView.setChannelAuth(channelAuth);
        autoSignView.setPanelType(intent.getStringExtra("key_panel_type"));
        setContentView(autoSignView);
        autoSignView.show();
        // With the "" default, a missing key and an empty value both fall through to loadChannels.
        String chosenChannel = polyParam.getUserParams().getString("chosenChannel", "");
        if (!TextUtils.isEmpty(chosenChannel)) {
            autoSignView.startSign(polyParam, chosenChannel);
        } else {
            autoSignView.loadChannels(polyParam);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the page comes back after being stopped, for example after another
        // app was in front, and the view gets the same notice.
        autoSignView.onRestart();
    }
}
