/*
 * Click handler for the error popup's button. It dismisses the popup only while it is showing, and
 * that dismissal fires the listener set in showErrorPopup.
 */
package com.baidu.poly3.widget.autosign;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {

    final AutoSignView autoSignView;

    @Override
    public void onClick(View view) {
        if (autoSignView.popupWindow != null && autoSignView.popupWindow.isShowing()) {
            autoSignView.popupWindow.dismiss();
        }
    }

    PopupDismissListener(AutoSignView autoSignView) {
        this.autoSignView = autoSignView;
    }
}
