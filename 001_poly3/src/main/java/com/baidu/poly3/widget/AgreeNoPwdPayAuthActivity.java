/*
 * Shows a no-password-payment signing screen that starts an Alipay authorization through an
 * IChannelAuth passed in the launching Intent, then closes itself with the outcome. newIntent
 * packs the channel, sign URL, auth object, invoking task id, success text and sign source into
 * extras, and onCreate reads them back before initView and startAuth run. When the auth callback
 * arrives and the activity is not finishing, the invoking task is brought forward and
 * handleAuthResult maps the response code to a way of finishing. A SOURCE_SIGN_ABILITY sign source
 * gets a numeric result through setResult; any other source gets a statistics event, a toast or a
 * finish task instead.
 */
package com.baidu.poly3.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.poly3.R;
import com.baidu.poly3.core.init.SdkInitializer;
import com.baidu.poly3.http.Callback;
import com.baidu.poly3.statistics.StatisticsEvent;
import com.baidu.poly3.statistics.StatisticsReporter;
import com.baidu.poly3.util.Logger;
import com.baidu.poly3.wallet.paychannel.IChannelAuth;
import com.baidu.poly3.widget.toast.ToastUtil;

import org.json.JSONObject;

public class AgreeNoPwdPayAuthActivity extends Activity implements View.OnClickListener {
    private String payChannel;
    private String signUrl;
    private IChannelAuth authChannel;
    View resultLayout;
    private int invokerTaskId;
    private String signSuccessText;
    private String signSource;

    /**
     * The result layout starts hidden. The custom success text replaces the layout's default only
     * when it is non-empty.
     */
    private void initView() {
        resultLayout = findViewById(R.id.poly_sdk_layout_agree_result);
        TextView successText = (TextView) findViewById(R.id.poly_notice_dialog_tips);
        if (!TextUtils.isEmpty(this.signSuccessText)) {
            successText.setText(this.signSuccessText);
        }
        resultLayout.setVisibility(View.GONE);
        findViewById(R.id.poly_notice_known_single_btn).setOnClickListener(this);
    }

    /**
     * 将标记为taskId的Task切换到前台
     */
    private void bringTaskToFront() {
        // invokerTaskId is -100 when the extra was absent. Any exception from moveTaskToFront is
        // printed and ignored, so finishing still goes ahead.
        try {
            ActivityManager activityManager =
                    (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(invokerTaskId, ActivityManager.MOVE_TASK_WITH_HOME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAuth() {
        // Without an auth object or a sign URL there is nothing to authorize, so the screen closes
        // with no result set.
        if (this.authChannel == null || TextUtils.isEmpty(this.signUrl)) {
            finish();
            return;
        }
        if (!isAlive()) {
            finish();
            return;
        }
        this.authChannel.aLiAuth(this, this.signUrl, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.d("PolySign", getClass().getSimpleName() + ":onPreSuccess");
                // A response that arrives once the activity is finishing is dropped. Otherwise the
                // invoking task comes to the front before the result is handled.
                if (AgreeNoPwdPayAuthActivity.this.isAlive()) {
                    bringTaskToFront();
                    handleAuthResult(jsonObject);
                    Log.d("PolySign", getClass().getSimpleName() + ":onSuccess");
                }
            }
        });
    }

    private void handleAuthResult(JSONObject jsonObject) {
        // Outcome by "code": "10000" is success and "60001" is failure. Any other code, an absent
        // code or a null response counts as a network error. For the SOURCE_SIGN_ABILITY source,
        // compared ignoring case, these become results 0, 1 and 2.
        if (jsonObject == null || !TextUtils.equals(jsonObject.optString("code"), "10000")) {
            if (jsonObject == null || !TextUtils.equals(jsonObject.optString("code"), "60001")) {
                //网络异常
                if ("SOURCE_SIGN_ABILITY".equalsIgnoreCase(this.signSource)) {
                    finishWithResult(2);
                } else {
                    finishWithError();
                    ToastUtil.showSimple(AgreeNoPwdPayAuthActivity.this, "网络异常，请重试");
                }
            } else {
                //开通失败
                if ("SOURCE_SIGN_ABILITY".equalsIgnoreCase(this.signSource)) {
                    finishWithResult(1);
                } else {
                    StatisticsReporter.report(new StatisticsEvent("203"));
                    finishWithError();
                    ToastUtil.showSimple(AgreeNoPwdPayAuthActivity.this, "开通失败，请重试");
                }
            }
        } else {
            //开通成功
            if ("SOURCE_SIGN_ABILITY".equalsIgnoreCase(this.signSource)) {
                finishWithResult(0);
            } else {
                StatisticsReporter.report(new StatisticsEvent("202"));
                // A FinishActivityTask built from this activity runs on the UI thread, and no
                // result Intent is set on this path.
                runOnUiThread(new FinishActivityTask(this));
            }
        }
    }

    /**
     * The result is stored under "result_key_ali_sign_result" with RESULT_OK, for a caller that
     * started this screen for a result.
     */
    private void finishWithResult(int result) {
        Intent intent = new Intent();
        intent.putExtra("result_key_ali_sign_result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The acknowledge button in the result layout just closes the screen, with no result set.
        if (id == R.id.poly_notice_known_single_btn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkInitializer.init(getApplicationContext());
        setContentView(R.layout.activity_guide_agree_no_pwd_pay);
        Intent intent = getIntent();
        this.payChannel = intent.getStringExtra("key_pay_channel");
        this.signUrl = intent.getStringExtra("key_sign_url");
        this.authChannel = (IChannelAuth) intent.getSerializableExtra("key_auth_channel");
        this.invokerTaskId = intent.getIntExtra("key_invoker_task_id", -100);
        this.signSuccessText = intent.getStringExtra("key_sign_success_txt");
        this.signSource = intent.getStringExtra("key_sign_source");
        initView();
        startAuth();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(
                "PolySign:" + AgreeNoPwdPayAuthActivity.class.getSimpleName() + ":onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.info(
                "PolySign:" + AgreeNoPwdPayAuthActivity.class.getSimpleName() + ":onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(
                "PolySign:" + AgreeNoPwdPayAuthActivity.class.getSimpleName() + ":onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(
                "PolySign:" + AgreeNoPwdPayAuthActivity.class.getSimpleName() + ":onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(
                "PolySign:" + AgreeNoPwdPayAuthActivity.class.getSimpleName() + ":onStop");

    }

    /**
     * 禁用BACK键
     */
    @Override
    public void onBackPressed() {
        //do nothing
    }

    /**
     * Finishes without setting a result, after moving the invoking task to the front.
     */
    public void finishWithError() {
        bringTaskToFront();
        finish();
    }

    /**
     * The extra keys here must stay identical to those read in onCreate. The auth channel travels
     * as a Serializable extra and is read back with getSerializableExtra.
     */
    public static Intent newIntent(Context context, String payChannel, String signUrl, IChannelAuth channelAuth,
                                   int taskId, String signSuccessText, String signSource) {
        Intent intent = new Intent(context, AgreeNoPwdPayAuthActivity.class);
        intent.putExtra("key_pay_channel", payChannel);
        intent.putExtra("key_sign_url", signUrl);
        intent.putExtra("key_auth_channel", channelAuth);
        intent.putExtra("key_invoker_task_id", taskId);
        intent.putExtra("key_sign_success_txt", signSuccessText);
        intent.putExtra("key_sign_source", signSource);
        return intent;
    }

    private boolean isAlive() {
        return !isFinishing();
    }
}
