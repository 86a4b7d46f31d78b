/*
 * Builds the retention dialog from the last config passed to applyConfig. Callers must check
 * shouldShowStayDialog before show, since show reads the config with no null check.
 */
package com.baidu.poly3.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.poly3.widget.CommonDialog;

import org.json.JSONObject;

/**
 * Retention dialog shown when the user closes the auto-sign sheet. The server configures it in
 * the channel list's "closeDialog": "title", "content", "stayText" and "leaveText".
 */
public class StayDialogController {

    private JSONObject config;

    /**
     * A null config turns the dialog off.
     */
    public void applyConfig(JSONObject closeDialog) {
        this.config = closeDialog;
    }

    /**
     * True when the server sent texts for the dialog.
     */
    public boolean shouldShowStayDialog() {
        // An empty or missing "content" also turns the dialog off, even when a title is present.
        return config != null && !TextUtils.isEmpty(config.optString("content"));
    }

    /**
     * The stay button only closes the dialog; the leave button hands the dialog to the listener.
     */
    public void show(Context context, final CommonDialog.OnButtonClinckListener leaveListener) {
        // The defaults apply only when the key is absent from the config.
        final String stayText = config.optString("stayText", "继续开通");
        final String leaveText = config.optString("leaveText", "放弃");
        CommonDialog.ButtonViewEntity leaveEntity = new CommonDialog.ButtonViewEntity() {
            @Override
            public String getButtonText() {
                return leaveText;
            }

            @Override
            public CommonDialog.OnButtonClinckListener getClickListener() {
                return leaveListener;
            }
        };
        // Gets a fresh listener on each getClickListener call; that listener dismisses the dialog
        // and does nothing more.
        CommonDialog.ButtonViewEntity stayEntity = new CommonDialog.ButtonViewEntity() {
            @Override
            public String getButtonText() {
                return stayText;
            }

            @Override
            public CommonDialog.OnButtonClinckListener getClickListener() {
                return new CommonDialog.OnButtonClinckListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                };
            }
        };
        // Leave is passed first and stay second; the dialog's own layout decides where each button
        // appears.
        CommonDialog dialog = new CommonDialog.Builder()
                .setTitleText(config.optString("title", ""))
                .setContentText(config.optString("content", ""))
                .setButtonEntity(leaveEntity, stayEntity)
                .build(context);
        dialog.show();
    }
}
