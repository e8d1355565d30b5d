/*
 * Keeps downloaded ad data as files under ad_root in the app cache directory, with one folder per
 * remoteUrl and one file named by suffix inside it. save writes the bytes and returns a file URI.
 * Before writing, it deletes files when the existing total plus the new data would exceed 200 MiB.
 * getFileUri and readBytes resolve the same path and return an empty string or null when the file
 * is absent. Every method reads TapAdSdk.context.
 */
package com.tapsdk.tapad.internal.cache;

import android.net.Uri;

import com.tapsdk.tapad.TapAdSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AdFileCache {

    /**
     * java.io.File(parent, child) resolves the leading slash against the parent, so this is a
     * subfolder of the cache directory.
     */
    private static final String ROOT_DIR = "/ad_root";

    private static final int MAX_CACHE_BYTES = 200 * 1024 * 1024;

    /**
     * Sums file lengths recursively; a directory that cannot be listed counts as 0.
     */
    private static long directorySize(File directory) {
        File[] files = directory.listFiles();
        long sum = 0;
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    sum += f.length();
                } else {
                    sum += directorySize(f);
                }
            }
        }
        return sum;
    }

    public static String getFileUri(String remoteUrl, String suffix) {

        File internalDir = TapAdSdk.context.getCacheDir();
        File rootDir = new File(internalDir, ROOT_DIR);

        // remoteUrl is used as a relative path, so any slashes in it produce nested folders.
        File adFile = new File(rootDir, remoteUrl);
        File adDataFile = new File(adFile, suffix);
        return adDataFile.exists() ? Uri.fromFile(adDataFile).toString() : "";
    }

    public static String save(byte[] data, String remoteUrl, String suffix) throws IOException {
        File internalDir = TapAdSdk.context.getCacheDir();
        File rootDir = new File(internalDir, ROOT_DIR);

        File adFile = new File(rootDir, remoteUrl);
        if (!adFile.exists() && !adFile.mkdirs()) {
            return "";
        }

        // 大于 200 MB时 清理缓存
        long cacheSize = directorySize(rootDir) + data.length;
        if (cacheSize > MAX_CACHE_BYTES) {
            // Trimming runs after the target folder was created and can delete it, which is why
            // the existence check below creates it again.
            trimToSize(rootDir, cacheSize - MAX_CACHE_BYTES);
        }

        File adDataFile = new File(adFile, suffix);
        if (!adFile.exists()) {
            adFile.mkdirs();
        }
        FileOutputStream stream = new FileOutputStream(adDataFile);
        try {
            stream.write(data);
        } finally {
            stream.flush();
            stream.close();
        }
        return Uri.fromFile(adDataFile).toString();
    }

    /**
     * Walks entries in listFiles order and deletes each one, recursing into subfolders first, and
     * adds up the bytes until at least toDelete is reached. A subfolder is removed only if the
     * recursion emptied it, because File.delete fails on a non-empty directory.
     */
    private static long trimToSize(File dir, long toDelete) {
        long s = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                s += f.isFile() ? f.length() : trimToSize(f, toDelete - s);
                if (f.exists()) {
                    f.delete();
                }
                if (s >= toDelete) {
                    break;
                }
            }
        }
        return s;
    }

    public static byte[] readBytes(String remoteUrl, String suffix) throws IOException {
        File internalDir = TapAdSdk.context.getCacheDir();
        File rootDir = new File(internalDir, ROOT_DIR);

        File adFile = new File(rootDir, remoteUrl);
        File adDataFile = new File(adFile, suffix);
        if (!adDataFile.exists()) {
            return null;
        }

        // The buffer is sized from the file length narrowed to int.
        byte[] bytes = new byte[(int) adDataFile.length()];

        FileInputStream inputStream = new FileInputStream(adDataFile);
        try {
            inputStream.read(bytes);
        } finally {
            inputStream.close();
        }
        return bytes;
    }

}
