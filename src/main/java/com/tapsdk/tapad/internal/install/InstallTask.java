/*
 * Carries one APK install request: the file, its ad, the cleanup callback and a weak reference to
 * the Activity. install finds or attaches a headless InstallFragment by tag and delegates the
 * launch to it. Any exception while doing so runs cleanup and reports a failed install.
 */
package com.tapsdk.tapad.internal.install;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;
import java.lang.ref.WeakReference;

public class InstallTask {
    private final File apkFile;
    /**
     * Weak, so a pending task does not keep the Activity alive. Once it is collected, install does
     * nothing and no callback fires.
     */
    private final WeakReference<Activity> activityRef;
    private final AdInfo adInfo;
    private final InstallManager.CleanCallback cleanCallback;

    public InstallTask(Activity activity, File apkFile, AdInfo adInfo, final InstallManager.CleanCallback cleanCallback) {
        this.activityRef = new WeakReference<>(activity);
        this.apkFile = apkFile;
        this.adInfo = adInfo;
        this.cleanCallback = cleanCallback;
    }

    public interface InstallResultCallback {
        void onResult(boolean installed);
    }

    private void showInstallFragment(Activity activity, InstallResultCallback resultCallback, InstallManager.CleanCallback cleanCallback) {
        if (activity == null || activity.isDestroyed()) return;
        try {
            FragmentManager fm = activity.getFragmentManager();
            // Reusing the fragment by tag means repeated installs share one fragment and its
            // one-second debounce.
            InstallFragment installFragment = (InstallFragment) fm.findFragmentByTag(InstallFragment.TAG);
            if (installFragment == null) {
                installFragment = new InstallFragment();
                // commitNowAllowingStateLoss exists from API 24 and attaches the fragment at once.
                // Older versions get an asynchronous commit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fm.beginTransaction()
                            .add(installFragment, InstallFragment.TAG)
                            .commitNowAllowingStateLoss();
                } else {
                    fm.beginTransaction()
                            .add(installFragment, InstallFragment.TAG)
                            .commitAllowingStateLoss();
                }
            }
            installFragment.launchInstall(resultCallback, apkFile, adInfo, cleanCallback);
        } catch (Exception e) {
            // Cleanup runs before the failure report, so the ad is already out of InstallManager's
            // set when the callback sees false.
            if (cleanCallback != null) {
                cleanCallback.onClean();
            }
            if (resultCallback != null) {
                resultCallback.onResult(false);
            }
        }
    }

    public void install(InstallResultCallback resultCallback) {
        if (activityRef.get() != null) {
            showInstallFragment(activityRef.get(), resultCallback, cleanCallback);
        }
    }
}
