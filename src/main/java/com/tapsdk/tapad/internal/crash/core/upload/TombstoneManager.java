/*
 * Singleton that writes crash text into timestamped .log files inside one directory and lists that
 * directory's files. setDirectory must run before write or listLogs, since both use the directory
 * field it sets.
 */
package com.tapsdk.tapad.internal.crash.core.upload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 崩溃日志目录
 */
public class TombstoneManager {
    private static final String LOG_SUFFIX = ".log";

    private File directory;

    private TombstoneManager() {
    }

    static class InstanceHolder {
        static TombstoneManager instance = new TombstoneManager();
    }

    public static TombstoneManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setDirectory(String path) {
        directory = new File(path);
        // mkdirs also creates any missing parent directories and does nothing if the directory
        // already exists.
        directory.mkdirs();
    }

    public File write(String content) throws IOException {
        File log = new File(directory, "tombstone_" + System.currentTimeMillis() + LOG_SUFFIX);
        try (FileOutputStream stream = new FileOutputStream(log)) {
            // Content is written as UTF-8 bytes and the stream is closed even if the write fails.
            stream.write(content.getBytes(Charset.forName("UTF-8")));
        }
        return log;
    }

    public File[] listLogs() {
        File[] logs = directory.listFiles();
        // listFiles returns null when the directory is missing or unreadable, so an empty array is
        // returned instead.
        return logs != null ? logs : new File[0];
    }
}
