/*
 * A headless fragment that hands an APK to the system package installer and reports the outcome.
 * launchInstall ignores calls within one second of the previous launch. It posts the work to a
 * Handler, fires the ad's install-start tracking URLs, builds an ACTION_INSTALL_PACKAGE intent and
 * starts it for a result. onActivityResult first runs the clean callback, then gives InstallTask's
 * callback true only for RESULT_OK on REQUEST_CODE.
 */
package com.tapsdk.tapad.internal.install;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import com.tapsdk.tapad.internal.tracker.ADTracker;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;

public class InstallFragment extends Fragment {
    public static final String TAG = "InstallFragment";
    public static final int REQUEST_CODE = 1;
    private InstallTask.InstallResultCallback resultCallback;
    private InstallManager.CleanCallback cleanCallback;
    /**
     * -1 means never launched. It is volatile because it is read and written outside any lock.
     */
    private volatile long lastLaunchTime = -1;


    /**
     * cleanCallback is replaced even when the call is debounced, but resultCallback is stored only
     * when the posted runnable runs. A second call 400 ms after the first therefore swaps just the
     * clean callback.
     */
    public void launchInstall(final InstallTask.InstallResultCallback resultCallback, final File apkFile, final AdInfo adInfo, InstallManager.CleanCallback cleanCallback) {
        this.cleanCallback = cleanCallback;
        if (lastLaunchTime == -1L || SystemClock.elapsedRealtime() - lastLaunchTime > 1000) {
            lastLaunchTime = SystemClock.elapsedRealtime();
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the main thread.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (adInfo != null && adInfo.materialInfo != null) {
                        TapADLogger.d("startInstall " + adInfo.appInfo.packageName);
                    }
                    if (adInfo != null && adInfo.installStartMonitorUrls != null && adInfo.installStartMonitorUrls.size() > 0) {
                        ADTracker.getInstance().trackAll(adInfo.installStartMonitorUrls);
                    }
                    InstallFragment.this.resultCallback = resultCallback;
                    if (apkFile != null && apkFile.exists()) {
                        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                        // Asks the installer to return a result code, so onActivityResult can tell
                        // success from cancellation.
                        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            Context context = getContext();
                            if (context != null) {
                                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".com.tds.ad.fileprovider", apkFile);
                            }

                        } else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            uri = Uri.fromFile(apkFile);
                        }

                        // A missing file, or a null context on API 24 and up, launches nothing,
                        // and neither callback fires.
                        if (uri != null) {
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            startActivityForResult(intent, REQUEST_CODE);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, which removes the ad from InstallManager's pending set.
        if (this.cleanCallback != null) {
            this.cleanCallback.onClean();
        }
        TapADLogger.d("install callback:" + requestCode);
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                TapADLogger.d("install callback:" + data.toString());
                if (data.getExtras() != null) {
                    TapADLogger.d("install callback result:" + data.getExtras());
                }
            }
            if (this.resultCallback != null) {
                this.resultCallback.onResult(resultCode == Activity.RESULT_OK);
                return;
            }
        }

        // Results for any other request code are reported as a failed install.
        if (this.resultCallback != null) {
            this.resultCallback.onResult(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
