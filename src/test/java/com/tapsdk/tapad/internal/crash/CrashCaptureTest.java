/*
 * Runs crash capture end to end against a MockWebServer. A tombstone left by an earlier run is
 * uploaded as a crash when capture starts. A new uncaught exception is then both written as a
 * fresh tombstone and passed to the handler that was in place before start.
 */
package com.tapsdk.tapad.internal.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TestSdk;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void crashesAreWrittenHandedOnAndSentAtTheNextStart() throws Exception {
        // Two answers are queued: the first for the earlier log's upload and the second for the
        // follow-up request that carries the first answer's body.
        server.enqueue(new MockResponse().setBody("{\"status\":\"received\"}"));
        server.enqueue(new MockResponse());
        server.start();
        // With "none", init does not start capture itself, so the CrashController.start call below
        // is the only one and must return 0.
        TapAdConfig config = TestSdk.init("none", server);
        File tombstones = new File(TapAdSdk.appContext.getFilesDir(), "tombstones");
        tombstones.mkdirs();
        File earlier = new File(tombstones, "earlier.log");
        try (FileWriter writer = new FileWriter(earlier)) {
            writer.write("{\"stacktrace\":\"earlier crash\"}");
        }
        final AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // Set before start, so start finds this handler as the one to pass crashes to. handedOn
        // records what reaches it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                handedOn.set(throwable);
            }
        });

        // Frequency 0 and the builder's app version "2.1" are what the later assertions depend on:
        // the repeated report and the appVersion inside the new log.
        assertEquals(0, CrashController.start(EventTrackingOption.create(config, "crash").setFrequency(0),
                new CrashController.CrashOptionBuilder().setMediaId("7").setAppVersion("2.1").setType("crash")));

        HttpUrl sent = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("crash", sent.queryParameter("type"));
        // The earlier log's JSON keys arrive as query parameters, so its stacktrace value comes
        // back unchanged.
        assertEquals("earlier crash", sent.queryParameter("stacktrace"));
        // frequency 0: the server's answer is reported again
        HttpUrl again = server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl();
        assertEquals("received", again.queryParameter("status"));
        assertEquals("crash", again.queryParameter("type"));
        // The earlier file is gone only because its upload returned; a failed upload would have
        // kept it.
        assertFalse(earlier.exists());

        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("tapad boom");
            }
        });
        crashing.start();
        // join waits for the thread to die, which is after the handler chain has run, so both the
        // handed-on throwable and the tombstone exist by this point.
        crashing.join();
        assertEquals("tapad boom", handedOn.get().getMessage());
        File[] logs = tombstones.listFiles();
        // Exactly one file means the earlier log was deleted and the new crash wrote a single
        // tombstone.
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("tapad boom"));
        assertTrue(log.contains("\"appVersion\":\"2.1\""));
    }
}
