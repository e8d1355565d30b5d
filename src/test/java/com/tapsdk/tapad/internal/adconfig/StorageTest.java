package com.tapsdk.tapad.internal.adconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.TestSdk;
import com.tapsdk.tapad.internal.cache.AdFileCache;
import com.tapsdk.tapad.internal.cache.SimpleCacheImpl;
import com.tapsdk.tapad.internal.storage.KeyValueStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Context context;

    @Before
    public void setUp() {
        // Crash type "none" and no server keep init from starting crash capture or pointing at a
        // mock server; the tests only need appContext set.
        TestSdk.init("none", null);
        context = TapAdSdk.appContext;
    }

    @Test
    public void experimentValuesAreKeptInTheirStore() {
        ExperimentManager experiments = ExperimentManager.getInstance();
        // Int, String and long values are set, so each is checked both through getValue with its
        // class and through the store's own typed getter.
        experiments.setValue("trigger_style", 2);
        experiments.setValue("ua", "browser");
        experiments.setValue("since", 42L);

        assertEquals(Integer.valueOf(2), experiments.getValue("trigger_style", Integer.class, -1));
        assertEquals("browser", experiments.getValue("ua", String.class, ""));
        assertEquals(Long.valueOf(42L), experiments.getValue("since", Long.class, -1L));
        KeyValueStore store = KeyValueStore.open("AdExperiment");
        assertEquals(2, store.getInt("trigger_style", -1));
        assertEquals("browser", store.getString("ua", ""));
        assertEquals(42L, store.getLong("since", -1L));
        // A key that was never set returns the caller's default, here -1.
        assertEquals(Integer.valueOf(-1), experiments.getValue("never_set", Integer.class, -1));

        experiments.clear();
        assertEquals(Integer.valueOf(-1), experiments.getValue("trigger_style", Integer.class, -1));
        // clear removes the entries from the backing store itself, not only from the manager's
        // view.
        assertTrue(!KeyValueStore.open("AdExperiment").containsKey("ua"));
    }

    @Test
    public void simpleCacheIsSharedThroughItsStore() {
        // Each SimpleCacheImpl is a new object, so a value seen by second can only come from the
        // shared store.
        SimpleCacheImpl first = new SimpleCacheImpl(context);
        first.put("key", "value");
        SimpleCacheImpl second = new SimpleCacheImpl(context);
        assertEquals("value", second.get("key"));
        // A missing key reads as an empty string, not null.
        assertEquals("", second.get("missing"));

        second.remove("key");
        assertEquals("", new SimpleCacheImpl(context).get("key"));
        first.put("other", "v");
        first.clear();
        assertEquals("", new SimpleCacheImpl(context).get("other"));
    }

    @Test
    public void adFileCacheSavesAndReadsBack() throws Exception {
        byte[] data = {1, 2, 3, 4};
        // The file is stored under the ad id "ad_42" with the name "image.png"; lookups need both
        // to match.
        String uri = AdFileCache.save(data, "ad_42", "image.png");

        assertTrue(uri.startsWith("file://"));
        assertEquals(uri, AdFileCache.getFileUri("ad_42", "image.png"));
        assertArrayEquals(data, AdFileCache.readBytes("ad_42", "image.png"));
        // An ad id with no saved file gives "" for the URI and null for the bytes.
        assertEquals("", AdFileCache.getFileUri("ad_43", "image.png"));
        assertNull(AdFileCache.readBytes("ad_43", "image.png"));
    }

    @Test
    public void eachPlatformLoadsItsShippedAdSlots() throws Exception {
        String[] keys = {"tap", "tobid", "tradplus", "topon", "soul"};
        // Platform indices 0 to 4 line up with the keys array: for example, index 2 must load
        // slots whose splash entry contains "TRADPLUS".
        for (int platform = 0; platform < keys.length; platform++) {
            assertTrue(AdConfig.loadAds(context, platform));
            assertEquals(platform, AdConfig.getPlatform());
            assertTrue(AdConfig.getPlatformAds().getString("splash").contains(keys[platform].toUpperCase()));
        }
    }
}
