/*
 * Receives the result of uploading cached commission records and passes it on to the listener the
 * upload was started with. On result code 1 it also writes the uploaded records back into the
 * cache.
 */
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
        // The caller's listener is told first, before any cache write. Any other code leaves the
        // uploaded records out of the cache, because loading them already deleted the file.
        SettleResultListener settleResultListener = this.task.listener;
        if (settleResultListener != null) {
            settleResultListener.onResult(resultCode, message);
        }
        // Result code 1 puts the uploaded records back into the cache, ahead of those added
        // while the upload was out
        if (resultCode == 1) {
            synchronized (CommissionRecordCache.class) {
                // This load takes whatever addRecord saved during the upload. For example, 3
                // uploaded and 2 new records give a saved array of 5, with the uploaded ones
                // first. The 100-record cap of addRecord is not applied to this merge.
                JSONArray added = CommissionRecordCache.loadRecords();
                for (int i = 0; added != null && i < added.length(); i++) {
                    this.records.put(added.opt(i));
                }
                CommissionRecordCache.saveRecords(this.records);
            }
        }
    }
}
