/*
 * Installs a process-wide handler that turns each uncaught throwable into a JSON crash log through
 * TombstoneManager, then passes the throwable on to the handler held by the Builder. A background
 * thread sends every stored log to the report URL as a GET request, using the log's JSON keys as
 * query parameters. A log file is deleted only after its request returns, so a failed upload
 * leaves the file for the next start. The caller fills the Builder before start; after that it is
 * only read, by the crash path and by the upload thread.
 */
package com.tapsdk.tapad.internal.crash.core.upload;

import android.content.Context;
import android.util.Log;

import com.tapsdk.tapad.AdSdk;
import com.tapsdk.tapad.exceptions.ExceptionReporter;
import com.tapsdk.tapad.internal.crash.CrashController;
import com.tapsdk.tapad.internal.crash.EventTrackingOption;
import com.tapsdk.tapad.internal.crash.ResultCallback;
import com.tapsdk.tapad.internal.utils.JsonUtils;
import com.tapsdk.tapad.internal.utils.TapADLogger;

import java.io.File;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONObject;

/**
 * 捕获崩溃写入日志，并在启动时上传上次遗留的日志
 */
public class CrashUploader {

    private CrashUploader() {
    }

    /**
     * The holder class makes the single instance get built on the first getInstance call, and the
     * JVM's class initialization makes that happen exactly once.
     */
    static class InstanceHolder {
        static CrashUploader instance = new CrashUploader();
    }

    public static CrashUploader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each call replaces the JVM default handler. The previous handler is reached only if the
     * caller stored it with setDefaultHandler; otherwise a crash ends here once it is saved.
     */
    public void start(Context context, final Builder builder) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Saving comes before handing on, so the log is on disk before the next handler
                // acts on the crash.
                saveCrash(builder, thread, throwable);
                if (builder.defaultHandler != null) {
                    builder.defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
        // Upload runs off the calling thread because it does file and network I/O. It runs
        // alongside the app and alongside any new crash being written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadLogs(builder.resultCallback);
            }
        }, "TapAdCrashUploader").start();
    }

    /**
     * Builds one JSON object from the builder fields, adding the crashing thread's name, the
     * current time in ms and the full stack trace, and writes it as one tombstone. Any failure
     * here is only logged, so the crash still goes on to the next handler.
     */
    private void saveCrash(Builder builder, Thread thread, Throwable throwable) {
        try {
            JSONObject log = new JSONObject();
            log.put("mediaId", builder.mediaId);
            log.put("packageName", builder.packageName);
            log.put("deviceId", builder.deviceId);
            log.put("appVersion", builder.appVersion);
            log.put("appPackage", builder.appPackage);
            log.put("pid", builder.pid);
            log.put("processName", builder.processName);
            log.put("thread", thread.getName());
            log.put("time", System.currentTimeMillis());
            log.put("stacktrace", Log.getStackTraceString(throwable));
            TombstoneManager.getInstance().write(log.toString());
        } catch (Exception e) {
            TapADLogger.e("save crash failed: " + e);
        }
    }

    /**
     * For each listed file, the loop reads it as UTF-8, parses it as a JSON object, flattens it to
     * string params, tags the type, sends it, deletes it and reports the response. The try is per
     * file, so one unreadable or unsent log does not stop the rest.
     */
    private void uploadLogs(ResultCallback resultCallback) {
        for (File log : TombstoneManager.getInstance().listLogs()) {
            try {
                String content;
                try (BufferedSource source = Okio.buffer(Okio.source(log))) {
                    content = source.readUtf8();
                }
                Map<String, String> params = JsonUtils.toMap(new JSONObject(content));
                // This overwrites any type key the saved log had, so every upload from this path
                // is marked as a crash.
                params.put("type", CrashController.TYPE_CRASH);
                String response = AdSdk.getInstance().getApiClient("CrashUpload").getRaw(ExceptionReporter.getReportUrl(), params);
                log.delete();
                if (resultCallback != null) {
                    resultCallback.onResult(response);
                }
            } catch (Exception e) {
                TapADLogger.e("upload crash failed: " + e);
            }
        }
    }

    public static class Builder {
        /**
         * The empty-string defaults keep each key present in the saved JSON even when its setter
         * is never called; pid stays 0 unless set.
         */
        private String mediaId = "";
        private String packageName = "";
        private String deviceId = "";
        private String appVersion = "";
        private String appPackage = "";
        private int pid;
        private EventTrackingOption option;
        private String processName = "";
        private String logDir = "";
        private Thread.UncaughtExceptionHandler defaultHandler;
        private ResultCallback resultCallback;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAppPackage(String appPackage) {
            this.appPackage = appPackage;
            return this;
        }

        public Builder setPid(int pid) {
            this.pid = pid;
            return this;
        }

        public Builder setOption(EventTrackingOption option) {
            this.option = option;
            return this;
        }

        public Builder setProcessName(String processName) {
            this.processName = processName;
            return this;
        }

        public Builder setLogDir(String logDir) {
            this.logDir = logDir;
            return this;
        }

        public Builder setDefaultHandler(Thread.UncaughtExceptionHandler defaultHandler) {
            this.defaultHandler = defaultHandler;
            return this;
        }

        public Builder setResultCallback(ResultCallback resultCallback) {
            this.resultCallback = resultCallback;
            return this;
        }
    }
}
