/*
 * Entry point for the SDK. init records the context, the application context and the config in
 * public static fields that other classes read (ExceptionReporter, UserAgentProvider,
 * AppInfoUtils). It then starts crash reporting with values taken from the config and the app's
 * package info.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tapsdk.tapad.internal.crash.CrashController;
import com.tapsdk.tapad.internal.crash.EventTrackingOption;

/**
 * SDK 入口
 */
public class TapAdSdk {

    public static Context context;
    public static Context appContext;
    public static TapAdConfig config;

    private TapAdSdk() {
    }

    public static void init(Context context, TapAdConfig config) {
        TapAdSdk.context = context;
        // The application context is kept separately because it lives as long as the process.
        TapAdSdk.appContext = context.getApplicationContext();
        TapAdSdk.config = config;

        // The crash type from the config is used both to create the tracking option and in the
        // crash options builder.
        CrashController.start(EventTrackingOption.create(config, config.mCrashType),
                new CrashController.CrashOptionBuilder()
                        .setMediaId(String.valueOf(config.mMediaId))
                        .setAppPackage(context.getPackageName())
                        .setAppVersion(getAppVersion(context))
                        .setType(config.mCrashType));
    }

    /**
     * Returns "" when the package is not found or has no versionName, so the builder never
     * receives null.
     */
    private static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version != null ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
