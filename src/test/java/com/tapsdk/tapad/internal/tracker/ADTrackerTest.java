/*
 * Drives the ADTracker singleton against a local MockWebServer that answers 500 to paths starting
 * with /fail and 200 to the rest. Each test fires tracking calls, then compares the received paths
 * as a set, since arrival order is not asserted, and checks that no further request follows.
 */
package com.tapsdk.tapad.internal.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tapsdk.tapad.TestSdk;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.TapAdResp;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADTrackerTest {
    private final MockWebServer server = new MockWebServer();
    private final ADTracker tracker = ADTracker.getInstance();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Gives /fail a 500 so the retry test can see a second attempt at the same
                // address.
                return new MockResponse().setResponseCode(request.getPath().startsWith("/fail") ? 500 : 200);
            }
        });
        server.start();
        TestSdk.init("none", server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * Waits up to five seconds per request; a timeout yields null and getPath then fails the test.
     * The set folds duplicates, so the quiet-window check below is what pins the total number of
     * requests.
     */
    private Set<String> takePaths(int count) throws InterruptedException {
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < count; i++) {
            paths.add(server.takeRequest(5, TimeUnit.SECONDS).getPath());
        }
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        return paths;
    }

    @Test
    public void tracksEachAddressOnce() throws Exception {
        tracker.track(url("/show"));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("/show", request.getPath());

        tracker.trackWithParams(url("/click?ad=1"), Collections.singletonMap("x", "a&b"));
        tracker.trackAll(Arrays.asList(url("/a"), url("/b")));
        tracker.trackAllWithParams(Arrays.asList(url("/c"), url("/d")), Collections.singletonMap("k", "v"));
        // Parameters are expected to be appended with & when the address already has a query and
        // with ? otherwise, and the value a&b must arrive percent-encoded as a%26b so it stays one
        // parameter.
        assertEquals(new HashSet<>(Arrays.asList("/click?ad=1&x=a%26b", "/a", "/b", "/c?k=v", "/d?k=v")), takePaths(5));
    }

    @Test
    public void interactionSendsAtMostThreeAddresses() throws Exception {
        List<String> urls = Arrays.asList(url("/1"), url("/2"), url("/3"), url("/4"));
        tracker.trackInteraction(urls, null);
        tracker.trackInteraction(urls, new InteractionInfo(TapAdResp.InteractionInfo.getDefaultInstance()));
        // Across both calls exactly three requests are expected, to the first three addresses;
        // takePaths fails if a fourth arrives.
        assertEquals(new HashSet<>(Arrays.asList("/1", "/2", "/3")), takePaths(3));
    }

    @Test
    public void failedAddressIsRetriedOnceAndEmptyOnesAreSkipped() throws Exception {
        tracker.track("");
        tracker.track(null);
        tracker.trackWithParams(null, Collections.singletonMap("k", "v"));
        tracker.track(url("/fail"));
        // Empty and null addresses send nothing, while the 500 on /fail is expected to bring one
        // retry: two requests that the set folds into one path, hence the separate count.
        assertEquals(Collections.singleton("/fail"), takePaths(2));
        assertEquals(2, server.getRequestCount());
    }
}
