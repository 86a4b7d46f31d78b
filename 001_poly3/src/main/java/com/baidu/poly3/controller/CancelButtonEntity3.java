package com.baidu.poly3.controller;

import com.baidu.poly3.widget.CommonDialog;

/**
 * Cancel button; its listener reaches the pay panel through this controller reference.
 */
class CancelButtonEntity3 extends CommonDialog.ButtonViewEntity {

    final RiskVerifyController controller;

    CancelButtonEntity3(RiskVerifyController controller) {
        this.controller = controller;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new CancelCloseListener3(this);
    }

    @Override
    public String getButtonText() {
        return "取消";
    }
}
