/*
 * Keeps commission records as a JSON array in one file under the app's files directory and hands
 * that array to an upload task. addRecord stamps a record, loads the array, appends the record and
 * saves it. A successful load deletes the file, so every load-modify-save sequence must stay under
 * the class monitor. The static synchronized methods, the blocks inside them and the block in
 * SettleCallbackWrapper all share that one monitor.
 */
package com.baidu.poly3.commission;

import com.baidu.poly3.app.AppContext;
import com.baidu.poly3.settle.SettleResultListener;
import com.baidu.poly3.thread.ThreadPoolUtil;
import com.baidu.poly3.util.FileUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionRecordCache {
    public static synchronized void addRecord(JSONObject record) {
        if (record != null) {
            try {
                // The stamp is whole seconds since the epoch, as a string; if put throws, the
                // record is still stored without it.
                record.put("operateTime", String.valueOf(System.currentTimeMillis() / 1000));
            } catch (JSONException unused) {
            }
            JSONArray records = loadRecords();
            if (records == null) {
                records = new JSONArray();
            }
            records.put(record);
            // Only one oldest entry is dropped per add: 100 stored plus 1 new gives 101, and
            // removing index 0 brings it back to 100.
            if (records.length() > 100) {
                records.remove(0);
            }
            saveRecords(records);
        }
    }

    static synchronized JSONArray loadRecords() {
        synchronized (CommissionRecordCache.class) {
            File file = new File(AppContext.getContext().getFilesDir(), "poly_cashier_commission_record_cache.json");
            // No file means nothing is cached; addRecord starts a new array, and UploadCacheTask
            // uploads nothing.
            if (!file.exists()) {
                return null;
            }
            JSONArray records = null;
            // If the content does not parse, the file is left in place and null is returned.
            try {
                records = new JSONArray(FileUtil.readFile(file));
                // Reading the cache consumes it
                file.delete();
            } catch (JSONException unused) {
            }
            return records;
        }
    }

    static synchronized void saveRecords(JSONArray records) {
        synchronized (CommissionRecordCache.class) {
            if (records != null) {
                // An empty array is never written, so once a load has deleted the file, an empty
                // result leaves no file at all.
                if (records.length() != 0) {
                    File file = new File(AppContext.getContext().getFilesDir(), "poly_cashier_commission_record_cache.json");
                    FileUtil.writeFile(records.toString(), file);
                }
            }
        }
    }

    public static void uploadRecords(SettleResultListener settleResultListener) {
        // The upload runs on the pool, and the listener hears the server result later through
        // SettleCallbackWrapper.
        ThreadPoolUtil.execute(new UploadCacheTask(settleResultListener));
    }
}
