/*
 * Returns the device brand and model from Android's Build constants.
 */
package com.tapsdk.tapad.internal.utils;

import android.os.Build;

public class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
