/*
 * Gates and sends manual crash reports and lists or deletes cached crash log files through one
 * shared instance. init stores the upload options and snapshots the directory's entries only when
 * CrashController reports it is initialized and the directory exists. Until then uploadConfig
 * stays null and uploadCrash returns -1. uploadCrash hands accepted stack traces to
 * ExperimentTracker, while deleteCachedLogs works on CrashController's tombstone path, not on
 * logPaths.
 */
package com.tapsdk.tapad.internal.crash;

import android.text.TextUtils;

import com.tapsdk.tapad.internal.tracker.experiment.ExperimentTracker;
import com.tapsdk.tapad.internal.tracker.experiment.provider.ParamsProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashLogManager {
    private static final CrashLogManager INSTANCE = new CrashLogManager();

    /**
     * Synchronized so that adds from collectLogFiles and reads through getLogPaths can come from
     * different threads; nothing here removes entries, so the list only grows.
     */
    private final List<String> logPaths = Collections.synchronizedList(new ArrayList<>());

    private EventTrackingOption uploadConfig = null;

    private CrashLogManager() {
    }

    public static CrashLogManager getInstance() {
        return INSTANCE;
    }

    private void collectLogFiles(File dir) {
        if (dir == null) {
            return;
        }
        if (!dir.isDirectory()) {
            return;
        }

        File[] listFiles = dir.listFiles();
        if (listFiles == null) {
            return;
        }
        // Adds the absolute path of each direct child, files and subdirectories alike, without
        // recursion or de-duplication, so a second init on the same directory appends every path
        // again.
        for (int i = 0; i < listFiles.length; i++) {
            logPaths.add(listFiles[i].getAbsolutePath());
        }
    }

    /**
     * 手动上传异常信息
     *
     * @param stacktrace 堆栈信息
     * @return 1：成功； -1：配置不允许上传；-2：堆栈太大； -3：非tapad包堆栈；-4：media id为空；-5：上传异常
     */
    public int uploadCrash(final String stacktrace, String mediaId) {
        // A flag of 0, the default, or any negative value blocks upload; the first failing check
        // decides the code, so a blocked config returns -1 even when mediaId is empty.
        if (uploadConfig == null || uploadConfig.isUploadCrashLogEnabled() < 1) {
            return -1;
        }
        // The limit is 3 * 1024 * 1024 = 3,145,728 characters, counted as String length rather
        // than bytes.
        if (stacktrace.length() > 3 * 1024 * 1024) {
            return -2;
        }
        if (!stacktrace.contains("tapad")) {
            return -3;
        }
        if (TextUtils.isEmpty(mediaId)) {
            return -4;
        }

        // Only exceptions thrown while track runs are turned into -5; a return of 1 means the
        // event was handed to the tracker.
        try {
            ExperimentTracker.getInstance().track(new ParamsProvider() {
                @Override
                public Map<String, String> getParams() throws Exception {
                    Map<String, String> map = new HashMap<>();
                    map.put("stacktrace", stacktrace);
                    map.put("mediaId", mediaId);
                    map.put("type", "crash");
                    return map;
                }
            }, false);
        } catch (Exception e) {
            return -5;
        }
        return 1;
    }

    /**
     * 删除缓存的日志
     */
    public void deleteCachedLogs() {
        if (!TextUtils.isEmpty(CrashController.getTombstonePath())) {
            File dir = new File(CrashController.getTombstonePath());
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    public void init(final EventTrackingOption uploadConfig, File dir) {
        if (!CrashController.isInitialized()) {
            return;
        }

        if (!dir.exists()) {
            return;
        }

        this.uploadConfig = uploadConfig;
        collectLogFiles(dir);
    }

    public List<String> getLogPaths() {
        return logPaths;
    }
}
