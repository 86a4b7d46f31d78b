/*
 * Adapts a CommonDialog button entity's own listener to a View click. The listener is read from
 * the entity at click time, so one set after this adapter is built still takes effect.
 */
package com.baidu.poly3.widget;

import android.view.View;

/**
 * Forwards a click on the left or right button to the entity's listener with the owning dialog. It
 * does nothing when no listener is set.
 */
class PairButtonClickListener implements View.OnClickListener {
    final CommonDialog dialog;
    final CommonDialog.ButtonViewEntity buttonEntity;

    @Override
    public void onClick(View v) {
        if (buttonEntity.getClickListener() != null) {
            buttonEntity.getClickListener().onClick(dialog);
        }
    }

    PairButtonClickListener(CommonDialog dialog, CommonDialog.ButtonViewEntity buttonEntity) {
        this.dialog = dialog;
        this.buttonEntity = buttonEntity;
    }
}
