/*
 * Checks that starting crash capture respects the daily count kept in the simple cache and the
 * crash type given to init. A stored count already equal to the option's limit makes start return
 * -1 and leaves capture off. Init with "error" then starts capture, marks the error type and
 * creates the tombstone directory.
 */
package com.tapsdk.tapad.internal.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TestSdk;
import com.tapsdk.tapad.internal.cache.SimpleCacheImpl;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashStartTest {

    @Test
    public void startFollowsTheCrashTypeAndTheDailyLimit() throws Exception {
        TestSdk.init("none", null);
        // "none" leaves capture off, so start below is the first attempt.
        assertFalse(CrashController.isInitialized());

        SimpleCacheImpl cache = new SimpleCacheImpl(RuntimeEnvironment.getApplication());
        // Stamped with the current time, matching the clock TestSdk.init sets, so the count of 3
        // is read as today's.
        cache.put(CrashController.LIMIT_CACHE_TAG, new JSONObject()
                .put("time", System.currentTimeMillis()).put("cur", 3).toString());
        // The count of 3 already equals the option's limit of 3, so start refuses with -1.
        assertEquals(-1, CrashController.start(new EventTrackingOption("{\"limit\":3}"),
                new CrashController.CrashOptionBuilder()));
        assertFalse(CrashController.isInitialized());

        // the same kept count under init's limit of 500 lets it start
        TestSdk.init("error", null);
        assertTrue(CrashController.isInitialized());
        assertTrue(CrashController.isErrorType());
        assertTrue(new File(TapAdSdk.appContext.getFilesDir(), "tombstones").isDirectory());
        // Once init has started capture, a further start returns -1.
        assertEquals(-1, CrashController.start(new EventTrackingOption(), new CrashController.CrashOptionBuilder()));
    }
}
