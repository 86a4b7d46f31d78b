package com.baidu.poly3.controller;

import com.baidu.poly3.widget.CommonDialog;

/**
 * Cancel button; its listener reaches the pay panel through this controller reference.
 */
class CancelButtonEntity2 extends CommonDialog.ButtonViewEntity {

    final RiskVerifyController controller;

    CancelButtonEntity2(RiskVerifyController controller) {
        this.controller = controller;
    }

    @Override
    public CommonDialog.OnButtonClinckListener getClickListener() {
        return new CancelCloseListener2(this);
    }

    @Override
    public String getButtonText() {
        return "取消";
    }
}
