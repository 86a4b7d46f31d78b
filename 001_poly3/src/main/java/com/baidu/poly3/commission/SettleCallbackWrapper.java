package com.baidu.poly3.commission;

import com.baidu.poly3.settle.SettleResultListener;

import org.json.JSONArray;

class SettleCallbackWrapper extends SettleResultListener {
    final UploadCacheTask task;
    final JSONArray records;

    SettleCallbackWrapper(UploadCacheTask uploadCacheTask, JSONArray records) {
        this.task = uploadCacheTask;
        this.records = records;
    }

    @Override // com.baidu.poly3.settle.SettleResultListener
    public void onResult(int resultCode, String message) {
        SettleResultListener settleResultListener = this.task.listener;
        if (settleResultListener != null) {
            settleResultListener.onResult(resultCode, message);
        }
        // Result code 1 puts the uploaded records back into the cache
        if (resultCode == 1) {
            CommissionRecordCache.saveRecords(this.records);
        }
    }
}
