/*
 * Cancel button model. Each getClickListener call builds a new CancelCloseListener, which
 * dismisses the dialog and closes the controller's pay panel when one exists.
 */
package com.baidu.poly3.controller;

import com.baidu.poly3.widget.CommonDialog;

class CancelButtonEntity extends CommonDialog.ButtonViewEntity {

    final RiskVerifyController controller;

    CancelButtonEntity(RiskVerifyController controller) {
        this.controller = controller;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new CancelCloseListener(this);
    }

    @Override
    public String getButtonText() {
        return "取消";
    }
}
