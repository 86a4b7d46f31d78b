/*
 * Forwards a click on one of the dialog's bottom buttons to that button's DialogClickListener,
 * passing the dialog so the handler can act on it.
 */
package com.baidu.poly3.widget.duvip;

import android.view.View;

/**
 * 弹窗底部按钮点击事件
 */
class ButtonClickListener implements View.OnClickListener {
    private final RightInfoDialog.DialogButton buttonEntity;
    private final RightInfoDialog dialog;

    @Override
    public void onClick(View v) {
        // A button without a listener ignores clicks, and the dialog stays open.
        if (buttonEntity.getClickListener() != null) {
            buttonEntity.getClickListener().onClick(dialog);
        }
    }

    ButtonClickListener(RightInfoDialog dialog, RightInfoDialog.DialogButton buttonEntity) {
        this.dialog = dialog;
        this.buttonEntity = buttonEntity;
    }
}
