/*
 * Carries an error type and message captured at creation. When the popup closes, it passes them to
 * AutoSignView.finishWithResult with code 1, and each dismiss repeats the call.
 */
package com.baidu.poly3.widget.autosign;

import com.baidu.poly3.widget.AnchoredPopupWindow;

/**
 * Ends the sheet with the error once the error popup is dismissed.
 */
class ErrorDismissListener implements AnchoredPopupWindow.DismissListener {

    final AutoSignView autoSignView;
    final int errorType;
    final String errorMsg;

    @Override
    public void onDismiss() {
        autoSignView.finishWithResult(1, errorType, errorMsg);
    }

    ErrorDismissListener(AutoSignView autoSignView, int errorType, String errorMsg) {
        this.autoSignView = autoSignView;
        this.errorType = errorType;
        this.errorMsg = errorMsg;
    }
}
