/*
 * Keeps a synchronized set of ads whose installs are in progress or being watched. When a
 * package-installed event arrives, it finds the first ad with that package name and fires the ad's
 * installed tracking URLs.
 */
package com.tapsdk.tapad.internal.install;

import android.app.Activity;

import com.tapsdk.tapad.internal.tracker.ADTracker;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class InstallManager {
    /**
     * Lookups and removal depend on AdInfo's equals and hashCode. Iteration must hold the set's
     * own lock, which onPackageInstalled does.
     */
    private static final Set<AdInfo> installedAds;
    static {
        installedAds = Collections.synchronizedSet(new HashSet<AdInfo>());
    }

    /**
     * The ad is registered before the task exists. The returned task's clean callback removes it
     * once the installer returns or launching fails.
     */
    public static InstallTask createInstallTask(final Activity activity, File apkFile, final AdInfo adInfo) {
        installedAds.add(adInfo);

        return new InstallTask(activity, apkFile, adInfo, new CleanCallback() {
            @Override
            public void onClean() {
                TapADLogger.d("onClean adinfo");
                installedAds.remove(adInfo);
            }
        });
    }

    /**
     * Adds an ad with no clean callback attached, so it stays until removed by a clean callback
     * for an equal ad.
     */
    public static void trackAd(final AdInfo adInfo) {
        installedAds.add(adInfo);
    }

    /**
     * Ads with a null materialInfo are skipped and the first match wins. Tracking runs after the
     * lock is released.
     */
    public static void onPackageInstalled(String packageName) {

        AdInfo adInfo = null;
        synchronized (installedAds) {
            for (AdInfo ad: installedAds) {
                if (ad.materialInfo != null) {
                    if (ad.appInfo.packageName != null && ad.appInfo.packageName.equals(packageName)) {
                        adInfo = ad;
                        break;
                    }
                }
            }
        }

        if (adInfo != null) {
            if (adInfo.installedMonitorUrls != null && adInfo.installedMonitorUrls.size() > 0) {
                ADTracker.getInstance().trackAll(adInfo.installedMonitorUrls);
            }
        }
    }

    public interface CleanCallback {
        void onClean();
    }
}
