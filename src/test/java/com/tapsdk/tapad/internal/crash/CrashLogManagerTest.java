/*
 * Checks the return codes of a manual crash upload and how upload options choose which app and
 * device may upload. The first test walks uploadCrash through each rejection before and after
 * capture starts, then through a sent upload and a missing SDK config. The second test parses a
 * full option JSON and changes the device fields one at a time, showing that a device mismatch
 * blocks only the crash type.
 */
package com.tapsdk.tapad.internal.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TestSdk;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashLogManagerTest {
    /**
     * A stack trace with a frame inside the SDK's package, which uploadCrash requires; the -3 case
     * uses a frame from another package.
     */
    private static final String TAPAD_STACK = "java.lang.Error\n\tat com.tapsdk.tapad.AdView.show";
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void manualUploadFollowsItsRules() throws Exception {
        server.enqueue(new MockResponse());
        server.start();
        TapAdConfig config = TestSdk.init("none", server);
        CrashLogManager manager = CrashLogManager.getInstance();
        // Before capture has started, uploadCrash returns -1 without sending anything.
        assertEquals(-1, manager.uploadCrash(TAPAD_STACK, "7"));

        File tombstones = new File(TapAdSdk.appContext.getFilesDir(), "tombstones");
        tombstones.mkdirs();
        File earlier = new File(tombstones, "earlier.log");
        // An empty file is enough for getLogPaths to list it by absolute path.
        assertTrue(earlier.createNewFile());
        assertEquals(0, CrashController.start(new EventTrackingOption("{\"isUploadCrashLogEnable\":1}"),
                new CrashController.CrashOptionBuilder().setMediaId("7")));
        assertEquals(Arrays.asList(earlier.getAbsolutePath()), manager.getLogPaths());

        // 3 * 1024 * 1024 + 1 = 3,145,729 chars, one past 3 MiB, which is rejected with -2.
        char[] huge = new char[3 * 1024 * 1024 + 1];
        Arrays.fill(huge, 'x');
        assertEquals(-2, manager.uploadCrash(new String(huge), "7"));
        assertEquals(-3, manager.uploadCrash("java.lang.Error\n\tat com.other.App.run", "7"));
        // An empty media id gives -4, checked after size and stack content have passed.
        assertEquals(-4, manager.uploadCrash(TAPAD_STACK, ""));
        // Only this call reaches the server and uses the single queued answer; it returns 1 and
        // sends the stack trace as a query parameter.
        assertEquals(1, manager.uploadCrash(TAPAD_STACK, "7"));
        assertEquals(TAPAD_STACK, server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("stacktrace"));

        // Without an SDK config, uploadCrash returns -5. The config is restored at once so later
        // calls and tests still see it.
        TapAdSdk.config = null;
        assertEquals(-5, manager.uploadCrash(TAPAD_STACK, "7"));
        TapAdSdk.config = config;

        // deleteCachedLogs empties the tombstone directory, including the earlier file.
        manager.deleteCachedLogs();
        assertEquals(0, tombstones.listFiles().length);
    }

    @Test
    public void optionsDecideWhichAppAndDeviceUpload() {
        TestSdk.init("none", null);
        // Device info built from the current package and Build values, so matchesDevice is true
        // unless a field is changed below.
        String device = "{\"packageName\":\"" + TapAdSdk.appContext.getPackageName() + "\",\"brand\":\"" + Build.BRAND
                + "\",\"model\":\"" + Build.MODEL + "\",\"sdkVersion\":\"" + Build.VERSION.SDK_INT + "\"}";
        EventTrackingOption option = new EventTrackingOption("{\"appid\":\"7\",\"packageName\":\"" + TapAdSdk.appContext.getPackageName()
                + "\",\"deviceInfo\":" + device + ",\"isUploadCrashLogEnable\":1,\"frequency\":0,\"type\":\"crash\","
                + "\"isNeedSendShowDuration\":1,\"limit\":30}");
        assertEquals("7", option.getAppId());
        assertEquals(Build.MODEL, option.getDeviceInfo().getModel());
        assertEquals(1, option.isUploadCrashLogEnabled());
        assertEquals(0, option.getFrequency());
        assertEquals("crash", option.getType());
        assertEquals(1, option.getShowDurationFlag());
        assertEquals(30, option.getLimitObj().optInt("limit"));
        assertTrue(option.matchesDevice());
        // App id "7" and a matching device allow upload. A null option allows any app id, while
        // the option's own app id rejects "8".
        assertTrue(CrashController.shouldUpload(TapAdSdk.appContext, "7", option));
        assertTrue(CrashController.shouldUpload(TapAdSdk.appContext, "8", null));
        assertFalse(CrashController.shouldUpload(TapAdSdk.appContext, "8", option));
        // An option whose packageName is not this app's blocks upload even without any device
        // info.
        assertFalse(CrashController.shouldUpload(TapAdSdk.appContext, "7", new EventTrackingOption("{\"packageName\":\"com.other\"}")));

        for (String field : new String[]{"packageName", "brand", "model", "sdkVersion"}) {
            // Replaces one quoted field value with "other", for example "brand":"robolectric"
            // becomes "brand":"other", leaving the other three fields as they were.
            String other = device.replaceFirst("\"" + field + "\":\"[^\"]*\"", "\"" + field + "\":\"other\"");
            EventTrackingOption crash = new EventTrackingOption("{\"type\":\"crash\",\"deviceInfo\":" + other + "}");
            assertFalse(field, crash.matchesDevice());
            assertFalse(field, CrashController.shouldUpload(TapAdSdk.appContext, "7", crash));
            // setType returns the same option, so switching it to "error" shows the device check
            // gates only the crash type.
            assertTrue(field, CrashController.shouldUpload(TapAdSdk.appContext, "7", crash.setType("error")));
        }
    }
}
