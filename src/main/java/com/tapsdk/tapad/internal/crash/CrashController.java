/*
 * Decides once per process whether crash and error tracking runs, then sets it up. start rejects a
 * missing context or options, a "none" type, or an app id, package or device that shouldUpload
 * does not match. It also rejects when the daily upload count restored from SimpleCacheImpl has
 * already reached its limit. On success it keeps identifiers in static fields and points
 * TombstoneManager and CrashLogManager at the files-dir "/tombstones" folder. It starts
 * CrashUploader only when the builder asks for crash capture. limitState is shared by start,
 * updateCount and isLimitReached, and the is*Type queries read the type that start resolved.
 */
package com.tapsdk.tapad.internal.crash;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.exceptions.ExceptionReporter;
import com.tapsdk.tapad.internal.adconfig.AdConfig;
import com.tapsdk.tapad.internal.cache.SimpleCacheImpl;
import com.tapsdk.tapad.internal.crash.core.upload.CrashUploader;
import com.tapsdk.tapad.internal.crash.core.upload.TombstoneManager;
import com.tapsdk.tapad.internal.crash.core.util.AppInfoUtils;
import com.tapsdk.tapad.internal.utils.JsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Crash相关配置管理类
 */
public final class CrashController {
    public static final String TYPE_CRASH = "crash";
    public static final String TYPE_ERROR = "error";
    public static final String TYPE_ALL = "all";
    public static final String TYPE_NONE = "none";
    public static final String TYPE_TRACKER = "tracker";

    public static final String TEST_TAG = "tapad_crash_test";
    public static final String LIMIT_CACHE_TAG = "limit_cache_tag";
    /**
     * Set only after every rejection check in start has passed, so a rejected start can be tried
     * again, while a successful one makes every later call return -1.
     */
    private static volatile boolean initialized = false;

    private static String appVersion = "";
    private static String appPackage = "";
    private static String processPackage = "";
    private static String deviceId = "";

    private static String crashType;
    private static SimpleCacheImpl storage;
    /**
     * Keys are "time" (ms of the last count update), "cur" (count for that day) and "limit" (500
     * when absent). start replaces the whole object with the option's limit object.
     */
    public static JSONObject limitState = new JSONObject();
    public static boolean showDurationEnabled = false;
    private static final String TOMBSTONE_DIR = "/tombstones";

    private static String mediaId;

    /**
     * Stays null until start passes its checks.
     */
    public static String tombstonePath;

    private CrashController() {
    }

    public static String getTombstonePath() {
        return tombstonePath;
    }

    /**
     * Returns 0 on success and -1 on any rejection. crashType is assigned before the type and
     * limit checks, so the is*Type queries reflect the option even when start rejects it.
     */
    public static synchronized int start(EventTrackingOption eventTrackingOption, CrashOptionBuilder builder) {
        if (initialized) {
            return -1;
        }

        if (TapAdSdk.appContext == null) {
            return -1;
        }

        if (eventTrackingOption == null) {
            return -1;
        }

        if (builder == null) {
            return -1;
        }

        final Context appContext = TapAdSdk.appContext.getApplicationContext();
        if (appContext == null) {
            return -1;
        }

        // A null option type counts as "error", and "none" turns tracking off entirely.
        crashType = eventTrackingOption.getType() != null ? eventTrackingOption.getType() : "error";
        if (TextUtils.equals(crashType, TYPE_NONE)) {
            return -1;
        }

        // The "error", "crash" and "all" types each go through shouldUpload. Any other type string
        // skips this filtering.
        if (TextUtils.equals(crashType, TYPE_ERROR) && !shouldUpload(TapAdSdk.appContext, builder.mediaId, eventTrackingOption)) {
            return -1;
        }

        if (TextUtils.equals(crashType, TYPE_CRASH) && !shouldUpload(TapAdSdk.appContext, builder.mediaId, eventTrackingOption)) {
            return -1;
        }

        if (TextUtils.equals(crashType, TYPE_ALL) && !shouldUpload(TapAdSdk.appContext, builder.mediaId, eventTrackingOption)) {
            return -1;
        }

        limitState = eventTrackingOption.getLimitObj();

        if (storage == null) {
            storage = new SimpleCacheImpl(appContext);
        }

        // Merges the persisted count into the option's limitState while keeping its "limit" key.
        // Uploads counted earlier the same day therefore count against the new limit.
        loadLimitCache();
        if (isLimitReached()) {
            return -1;
        }
        initialized = true;

        // 是否开启crash
        boolean crashEnabled = TextUtils.equals(builder.type, TYPE_CRASH) && eventTrackingOption.matchesDevice();

        processPackage = appContext.getPackageName();
        deviceId = AppInfoUtils.getDeviceId(appContext);
        appVersion = builder.appVersion;
        appPackage = builder.appPackage;
        showDurationEnabled = eventTrackingOption.getShowDurationFlag() == 1;
        mediaId = builder.mediaId;

        String crashProcess = "";
        int pid = android.os.Process.myPid();
        if (crashEnabled) {
            // The process name is looked up only when the uploader will use it.
            crashProcess = AppInfoUtils.getProcessName(pid);
        }


        // TombstoneManager and CrashLogManager share this one directory, getFilesDir() plus
        // "/tombstones".
        tombstonePath = appContext.getFilesDir() + TOMBSTONE_DIR;
        TombstoneManager.getInstance().setDirectory(tombstonePath);
        CrashLogManager.getInstance().init(eventTrackingOption, new File(tombstonePath));

        if (crashEnabled && !isLimitReached()) {

            // Captured for the callback: only a frequency of 0 forwards upload responses to
            // ExceptionReporter.
            final int frequency = eventTrackingOption.getFrequency();

            CrashUploader.getInstance()
                    .start(TapAdSdk.appContext, new CrashUploader.Builder()
                            .setMediaId(mediaId)
                            .setPackageName(processPackage)
                            .setDeviceId(deviceId)
                            .setAppVersion(appVersion)
                            .setAppPackage(appPackage)
                            .setPid(pid)
                            .setOption(eventTrackingOption)
                            .setProcessName(crashProcess)
                            .setLogDir(tombstonePath)
                            .setDefaultHandler(Thread.getDefaultUncaughtExceptionHandler())
                            .setResultCallback(new ResultCallback() {
                                @Override
                                public void onResult(String response) {
                                    // The response must parse as a JSON object with at least one
                                    // entry. Unparsable or empty responses are dropped. Otherwise
                                    // "type" is overwritten with "crash" before reporting.
                                    if (TextUtils.isEmpty(response)) return;
                                    if (frequency == 0) {
                                        Map<String, String> params = new HashMap<>();
                                        try {
                                            JSONObject objRes = new JSONObject(response);
                                            params = JsonUtils.toMap(objRes);
                                        } catch (Exception ex) {
                                            params = new HashMap<>();
                                        }

                                        if (params.isEmpty()) {
                                            return;
                                        }

                                        params.put("type", TYPE_CRASH);
                                        ExceptionReporter.report(params, true);
                                    }

                                }
                            }));
        }

        return 0;
    }

    /**
     * If the stored time is not today, the count restarts at currentCount; otherwise it adds. For
     * example, cur 3 today plus 2 gives 5. Either way the time becomes now minus
     * AdConfig.getTotal(), and the state is persisted even if a put failed.
     */
    public static synchronized void updateCount(int currentCount) {
        int localCount = limitState.optInt("cur", 0);
        boolean currentIsToday = DateUtils.isToday(limitState.optLong("time", 0));
        try {
            if (!currentIsToday) {
                limitState.put("time", System.currentTimeMillis() - AdConfig.getTotal());

                limitState.put("cur", currentCount);
            } else {
                limitState.put("time", System.currentTimeMillis() - AdConfig.getTotal());
                limitState.put("cur", localCount + currentCount);
            }
        } catch (Exception e) {
            //ignore
        }
        saveLimitCache();
    }

    /**
     * A null option allows upload. An empty app id or package name in the option matches anything.
     * Only the "crash" type also needs matchesDevice.
     */
    public static boolean shouldUpload(Context context, String mediaId, EventTrackingOption eventTrackingOption) {
        if (eventTrackingOption == null) {
            return true;
        }

        boolean matchApp = TextUtils.isEmpty(eventTrackingOption.getAppId())
                || TextUtils.equals(mediaId, eventTrackingOption.getAppId());

        if (!matchApp) {
            return false;
        }

        boolean matchPkg = TextUtils.isEmpty(eventTrackingOption.getPackageName())
                || TextUtils.equals(context.getPackageName(), eventTrackingOption.getPackageName());
        if (!matchPkg) {
            return false;
        }

        if (TextUtils.equals(eventTrackingOption.getType(), TYPE_CRASH)) {
            return eventTrackingOption.matchesDevice();
        }


        return true;
    }

    /**
     * With no cached entry, limitState stays as the option gave it. A cached entry from an earlier
     * day resets cur to 0 with the current time, and a same-day entry restores its time and cur.
     * Parse errors are ignored.
     */
    private static void loadLimitCache() {
        String cacheString = storage != null ? storage.get(LIMIT_CACHE_TAG) : null;
        try {
            if (!TextUtils.isEmpty(cacheString)) {
                JSONObject cacheObj = new JSONObject(cacheString);

                boolean currentIsToday = DateUtils.isToday(cacheObj.optLong("time", 0));
                if (!currentIsToday) {
                    limitState.put("time", System.currentTimeMillis());
                    limitState.put("cur", 0);
                } else {
                    limitState.put("time", cacheObj.optLong("time", 0L));
                    limitState.put("cur", cacheObj.optInt("cur", 0));
                }

            }
        } catch (Exception e) {
            //ignore
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Counts from a previous day never block. For example, a time of today with cur 500 and no
     * "limit" key gives true, while cur 499 gives false.
     */
    public static boolean isLimitReached() {
        long time = limitState.optLong("time", 0);
        int cur = limitState.optInt("cur", 0);
        int limit = limitState.optInt("limit", 500);

        boolean currentIsToday = DateUtils.isToday(time);
        return currentIsToday && limit <= cur;
    }

    public static boolean isAllType() {
        return Objects.equals(crashType, TYPE_ALL);
    }

    public static boolean isCrashType() {
        return Objects.equals(crashType, TYPE_CRASH);
    }

    public static boolean isErrorType() {
        return Objects.equals(crashType, TYPE_ERROR);
    }

    /**
     * storage is created only inside start. Before that, saves do nothing and counts live only in
     * memory.
     */
    private static synchronized void saveLimitCache() {
        if (storage != null) {
            try {
                storage.put(LIMIT_CACHE_TAG, limitState.toString());
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * start reads type, mediaId, appVersion and appPackage directly from these fields. type
     * defaults to "error", which leaves the crash uploader off.
     */
    public static final class CrashOptionBuilder {
        private int limit = 100;
        private String type = TYPE_ERROR;
        private String mediaId = "";
        private String appVersion = "";
        private String appPackage = "";

        public CrashOptionBuilder() {

        }

        public CrashOptionBuilder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public CrashOptionBuilder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public CrashOptionBuilder setAppVersion(String version) {
            this.appVersion = version;
            return this;
        }

        public CrashOptionBuilder setAppPackage(String packageName) {
            this.appPackage = packageName;
            return this;
        }

        public CrashOptionBuilder setType(String crashType) {
            this.type = crashType;
            return this;
        }
    }
}
