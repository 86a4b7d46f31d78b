/*
 * Pool task that takes the whole commission cache, which empties it, and uploads it. The callback
 * is a SettleCallbackWrapper holding both the caller's listener and the records that were taken.
 */
package com.baidu.poly3.commission;

import com.baidu.poly3.settle.SettleResultListener;

import org.json.JSONArray;

class UploadCacheTask implements Runnable {
    final SettleResultListener listener;

    UploadCacheTask(SettleResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        JSONArray records = CommissionRecordCache.loadRecords();
        // With no cache file, or one that fails to parse, nothing is uploaded and the listener is
        // never called.
        if (records != null) {
            com.baidu.poly3.http.api.SettleApi.uploadCommissionRecords(records, new SettleCallbackWrapper(this, records));
        }
    }
}
