/*
 * Checks how statistics events are batched and uploaded to the stub server. Events are reported
 * and a pay type is set or sent. The test then reads back only the /statistics requests made after
 * setUp, and describes each batch holding its own 20x events as the pay type followed by the event
 * ids. A failing upload must not be retried or add a further event.
 */
package com.baidu.poly3.statistics;

import static org.junit.Assert.assertEquals;

import com.baidu.poly3.FoundationHost;
import com.sdkparts.stubs.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {
    private FoundationHost host;
    /** Batches that earlier tests left in flight, sent before this test's events. */
    private int earlier;

    @Before
    public void setUp() throws Exception {
        host = new FoundationHost();
        // Batches from earlier tests may still be arriving; after the pause, their count marks
        // where this test's requests begin.
        Thread.sleep(300);
        earlier = host.server.requests("/statistics").size();
    }

    @After
    public void tearDown() {
        // The pay type is static state, so it is reset for the tests that follow.
        StatisticsReporter.setPayType("");
        host.close();
    }

    /** The batches that hold events 20x, as "payType: ids". */
    private String sentBatches() throws Exception {
        StringBuilder sent = new StringBuilder();
        List<StubServer.Request> requests = host.server.requests("/statistics");
        for (StubServer.Request request : requests.subList(earlier, requests.size())) {
            JSONObject batch = new JSONObject(request.body);
            JSONArray events = batch.getJSONArray("events");
            // Only batches holding an id that starts with 20 are kept, which leaves out batches
            // from other sources.
            if (request.body.contains("\"id\":\"20")) {
                sent.append(batch.getString("payType")).append(':');
                for (int i = 0; i < events.length(); i++) {
                    sent.append(' ').append(events.getJSONObject(i).getString("id"));
                }
                sent.append('\n');
            }
        }
        return sent.toString();
    }

    @Test
    public void eventsGoInOneBatchUnderThePayTypeSetRightAfter() throws Exception {
        StatisticsReporter.report(new StatisticsEvent("200").put("type", 1));
        StatisticsReporter.report(new StatisticsEvent("202").put("type", 1));
        // Both events reported before this call end up in one batch under TYPE_PAY, so they were
        // still held when the type was set.
        StatisticsReporter.setPayType("TYPE_PAY");
        FoundationHost.await(() -> host.statistics().contains("\"202\""));
        assertEquals("TYPE_PAY: 200 202\n", sentBatches());
    }

    @Test
    public void reportTypeSendsTheKeptEventsUnderThatType() throws Exception {
        StatisticsReporter.report(new StatisticsEvent("203").put("type", 2));
        // reportType sends the held event in a batch under the given type.
        StatisticsReporter.reportType("TYPE_AUTO_SIGN");
        FoundationHost.await(() -> host.statistics().contains("\"203\""));
        assertEquals("TYPE_AUTO_SIGN: 203\n", sentBatches());
    }

    @Test
    public void failedUploadIsDroppedNotReported() throws Exception {
        host.server.answer("/statistics", 500, "{}");
        StatisticsReporter.report(new StatisticsEvent("232"));
        // Exactly one request arrives, the failed one; after the pause the count is unchanged, so
        // there was no retry and no event about the failure.
        FoundationHost.await(() -> host.server.requests("/statistics").size() == earlier + 1);
        Thread.sleep(400);
        FoundationHost.await(() -> true);
        List<StubServer.Request> sent = host.server.requests("/statistics");
        assertEquals(earlier + 1, sent.size());
        assertEquals(1, new JSONObject(sent.get(earlier).body).getJSONArray("events").length());
    }
}
