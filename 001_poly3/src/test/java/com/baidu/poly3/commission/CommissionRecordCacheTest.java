/*
 * Checks the commission record cache against the stub server. Records are added and uploaded
 * through one listener that collects result codes, and the posted form body is decoded back into
 * the JSON array that was sent. The listener also adds a record when it sees code 1, which lets
 * the second test show where records restored after a failed upload are placed relative to records
 * added in the meantime.
 */
package com.baidu.poly3.commission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.poly3.FoundationHost;
import com.baidu.poly3.settle.SettleResultListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommissionRecordCacheTest {
    private FoundationHost host;
    private final List<Integer> results = new ArrayList<>();
    private final SettleResultListener listener = new SettleResultListener() {
        @Override
        public void onResult(int resultCode, String message) {
            results.add(resultCode);
            if (resultCode == 1) {
                // Added while the failed upload was out, before it puts its records back.
                CommissionRecordCache.addRecord(new JSONObject(Collections.singletonMap("n", 8)));
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        host = new FoundationHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Waits until the listener has seen expectedResults codes in total, so callers pass the
     * running count (1, then 2). It decodes the last upload's body after dropping the "records="
     * prefix.
     */
    private JSONArray upload(int expectedResults) throws Exception {
        CommissionRecordCache.uploadRecords(listener);
        FoundationHost.await(() -> results.size() == expectedResults);
        List<com.sdkparts.stubs.StubServer.Request> sent = host.server.requests("/commission/upload");
        String body = sent.get(sent.size() - 1).body;
        return new JSONArray(URLDecoder.decode(body.substring("records=".length()), "UTF-8"));
    }

    @Test
    public void recordsAreStampedCappedAndUploadedOnce() throws Exception {
        host.server.answer("/commission/upload", "{}");
        // 101 records against a batch of 100: the sent array starts at n=1, so the oldest record,
        // n=0, is the one left out.
        for (int i = 0; i < 101; i++) {
            CommissionRecordCache.addRecord(new JSONObject().put("n", i));
        }
        JSONArray sent = upload(1);
        assertEquals(Integer.valueOf(0), results.get(0));
        assertEquals(100, sent.length());
        assertEquals(1, sent.getJSONObject(0).getInt("n"));
        // The test never sets operateTime, so the cache adds it to each record, as digits only.
        assertTrue(sent.getJSONObject(99).getString("operateTime").matches("\\d+"));
        // Reading consumed the cache: a second upload has nothing to send.
        CommissionRecordCache.uploadRecords(listener);
        // Nothing is sent and no result comes, so there is nothing to wait for; a fixed sleep
        // gives a stray request time to arrive before the count is checked.
        Thread.sleep(200);
        FoundationHost.await(() -> true);
        assertEquals(1, host.server.requests("/commission/upload").size());
    }

    @Test
    public void failedUploadPutsTheRecordsBack() throws Exception {
        host.server.answer("/commission/upload", 500, "{}");
        CommissionRecordCache.addRecord(new JSONObject().put("n", 7));
        upload(1);
        assertEquals(Integer.valueOf(1), results.get(0));
        host.server.answer("/commission/upload", "{}");
        JSONArray again = upload(2);
        assertEquals(Integer.valueOf(0), results.get(1));
        // Order 7 then 8: the restored record goes ahead of the one added while the failed upload
        // was out.
        assertEquals(7, again.getJSONObject(0).getInt("n"));
        assertEquals(8, again.getJSONObject(1).getInt("n"));
    }
}
