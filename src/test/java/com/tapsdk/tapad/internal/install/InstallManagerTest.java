/*
 * Checks how installs of ad-promoted APKs are started and reported. An install task reports the
 * install start, opens the system package installer through a content URI and maps the installer's
 * result to a boolean. Only a package tracked through trackAd gets an installed report when it
 * appears; the package installed by the first test is not reported again.
 */
package com.tapsdk.tapad.internal.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tapsdk.tapad.TestSdk;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.TapAdResp;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InstallManagerTest {
    private final MockWebServer server = new MockWebServer();
    private AdInfo adInfo;

    @Before
    public void setUp() throws Exception {
        // Three answers cover the monitor requests these tests may send.
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse());
        }
        server.start();
        TestSdk.init("none", server);
        // The ad names package "com.game" and two monitor URLs on the mock server, so each report
        // shows up as a request path.
        adInfo = new AdInfo(TapAdResp.Ad.newBuilder()
                .setAppInfo(TapAdResp.AppInfo.newBuilder().setPackageName("com.game"))
                .setMaterialInfo(TapAdResp.MaterialInfo.getDefaultInstance())
                .addInstallStartMonitorUrls(server.url("/install_start").toString())
                .addInstalledMonitorUrls(server.url("/installed").toString())
                .build(), null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Starts an install from a fresh activity. Idling the main looper runs any posted work, so the
     * installer intent and the start report exist when this returns.
     */
    private ShadowActivity install(File apk, AtomicReference<Boolean> result) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InstallManager.createInstallTask(activity, apk, adInfo).install(new InstallTask.InstallResultCallback() {
            @Override
            public void onResult(boolean installed) {
                result.set(installed);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity);
    }

    @Test
    public void installStartsThePackageInstallerAndReportsItsResult() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        AtomicReference<Boolean> result = new AtomicReference<>();
        ShadowActivity activity = install(apk, result);
        assertEquals("/install_start", server.takeRequest(5, TimeUnit.SECONDS).getPath());

        ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, started.intent.getAction());
        // The APK is passed as a content URI from the SDK's FileProvider authority, not as a file
        // URI.
        assertEquals("content", started.intent.getData().getScheme());
        assertEquals("com.tapsdk.tapad.com.tds.ad.fileprovider", started.intent.getData().getAuthority());
        // EXTRA_RETURN_RESULT makes the installer send its outcome back to the activity, where
        // receiveResult feeds it to the callback.
        assertTrue(started.intent.getBooleanExtra(Intent.EXTRA_RETURN_RESULT, false));
        assertTrue(started.intent.getData().getPath().endsWith(apk.getName()));

        activity.receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Boolean.TRUE, result.get());
        // the installed ad is no longer tracked
        InstallManager.onPackageInstalled("com.game");
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        // A file that does not exist starts no installer activity.
        assertNull(install(new File(apk.getParent(), "missing.apk"), result).getNextStartedActivityForResult());

        // the user cancels the installer
        ShadowActivity cancelled = install(apk, result);
        // RESULT_CANCELED maps to false in the callback.
        cancelled.receiveResult(cancelled.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Boolean.FALSE, result.get());
    }

    @Test
    public void installedPackageOfATrackedAdIsReported() throws Exception {
        InstallManager.trackAd(adInfo);
        // An untracked package sends nothing, so the first request taken below comes only from
        // "com.game".
        InstallManager.onPackageInstalled("com.other");
        InstallManager.onPackageInstalled("com.game");
        assertEquals("/installed", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // Exactly one installed report is sent.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
