/*
 * Checks that ad event trackers report load and exposure events to the mock server's /report path
 * and that each report adds one to the daily count kept in the simple cache. Once the count
 * reaches the limit, neither tracker events nor crash reports send anything.
 */
package com.tapsdk.tapad.internal.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tapsdk.tapad.TestSdk;
import com.tapsdk.tapad.exceptions.ExceptionReporter;
import com.tapsdk.tapad.internal.cache.SimpleCacheImpl;
import com.tapsdk.tapad.internal.log.eventtracking.entity.AdEventNodeEnum;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventReportTest {
    private final MockWebServer server = new MockWebServer();
    private final EventTrackerManager manager = EventTrackerManager.getInstance();

    @Before
    public void setUp() throws Exception {
        // Four answers cover the reports this test expects, with room to spare, so a stray request
        // would not block on an empty queue.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse());
        }
        server.start();
        // "all" starts capture at init, which sets up the count and limit used below.
        TestSdk.init("all", server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private HttpUrl takeReport() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
    }

    private int keptCount() throws Exception {
        String kept = new SimpleCacheImpl(RuntimeEnvironment.getApplication()).get(CrashController.LIMIT_CACHE_TAG);
        // The cache holds a JSON object whose "cur" field is the count of reports sent today.
        return new JSONObject(kept).getInt("cur");
    }

    @Test
    public void loadAndExposeAreReportedAndCountedUpToTheLimit() throws Exception {
        // The tracker is keyed by "ad1"; recordNode must use the same key to reach it.
        assertNotNull(manager.getOrCreateTracker(RuntimeEnvironment.getApplication(), "ad1", 7L, 3, "1.0.0"));
        manager.recordNode("ad1", AdEventNodeEnum.LOAD_SUCCESS, 1);
        HttpUrl load = takeReport();
        assertEquals("/report", load.encodedPath());
        assertEquals("tracker", load.queryParameter("type"));
        assertEquals("7", load.queryParameter("mediaId"));
        assertTrue(load.queryParameter("nodes").contains("LOAD_SUCCESS"));
        assertNotNull(load.queryParameter("loadDuration"));
        // One report has been sent, so the count is 1.
        assertEquals(1, keptCount());

        manager.getOrCreateTracker(RuntimeEnvironment.getApplication(), "ad2", 7L, 3, "1.0.0");
        manager.recordNode("ad2", AdEventNodeEnum.EXPOSED, 1);
        assertTrue(takeReport().queryParameter("nodes").contains("EXPOSED"));
        assertEquals(2, keptCount());

        // This adds 498 to the 2 already counted, giving 500, which makes isLimitReached true.
        CrashController.updateCount(498);
        assertTrue(CrashController.isLimitReached());
        manager.getOrCreateTracker(RuntimeEnvironment.getApplication(), "ad3", 7L, 3, "1.0.0");
        manager.recordNode("ad3", AdEventNodeEnum.LOAD_SUCCESS, 1);
        ExceptionReporter.report(Collections.singletonMap("type", "crash"), true);
        // Nothing reaches the server within 500 ms, neither the tracker event nor the crash
        // report.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
    }
}
