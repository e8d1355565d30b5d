package com.tapsdk.tapad;

import android.os.SystemClock;

import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK as a host app does, with its server pointed at a local MockWebServer.
 */
public final class TestSdk {

    private TestSdk() {
    }

    /**
     * A null server keeps the default server URL.
     */
    public static TapAdConfig init(String crashType, MockWebServer server) {
        TapAdConfig config = new TapAdConfig();
        config.mMediaId = 7;
        config.mCrashType = crashType;
        if (server != null) {
            // url("") ends with "/". Dropping it leaves a base like the default, without a
            // trailing slash.
            config.mServerUrl = server.url("").toString().replaceAll("/$", "");
        }
        // Robolectric's clock starts on a fixed day: bring it to today, as on a device
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TapAdSdk.init(RuntimeEnvironment.getApplication(), config);
        return config;
    }
}
