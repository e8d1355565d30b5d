/*
 * Static helpers that read the Android device id, a process name taken from /proc, and the package
 * name of the context stored by TapAdSdk.init.
 */
package com.tapsdk.tapad.internal.crash.core.util;

import android.content.Context;
import android.provider.Settings;

import com.tapsdk.tapad.TapAdSdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AppInfoUtils {

    private AppInfoUtils() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 读取 /proc/pid/cmdline 得到进程名
     */
    public static String getProcessName(int pid) {
        // Only the first 256 bytes are read, so longer command lines are cut short.
        byte[] buffer = new byte[256];
        int length = 0;
        try (FileInputStream stream = new FileInputStream(new File("/proc/" + pid + "/cmdline"))) {
            // read returns -1 on an empty file; clamping it to 0 makes the result "".
            length = Math.max(stream.read(buffer), 0);
        } catch (IOException e) {
            return "";
        }
        int end = 0;
        // Arguments in cmdline are separated by NUL bytes, so stopping at the first NUL keeps only
        // the process name, e.g. "com.example\0arg" gives "com.example".
        while (end < length && buffer[end] != 0) {
            end++;
        }
        return new String(buffer, 0, end).trim();
    }

    public static String getPackageName() {
        // Returns "" before TapAdSdk.init has set appContext.
        return TapAdSdk.appContext != null ? TapAdSdk.appContext.getPackageName() : "";
    }
}
