/*
 * Immutable device filter read from a JSON object; a missing key gives an empty string for that
 * field.
 */
package com.tapsdk.tapad.internal.log.eventtracking.entity;

import org.json.JSONObject;

/**
 * 上报配置限定的设备
 */
public class DeviceInfo {
    private final String packageName;
    private final String brand;
    private final String model;
    private final String sdkVersion;

    public DeviceInfo(JSONObject json) {
        // A null argument is treated as an empty object, so every field becomes "".
        JSONObject info = json != null ? json : new JSONObject();
        packageName = info.optString("packageName", "");
        brand = info.optString("brand", "");
        model = info.optString("model", "");
        sdkVersion = info.optString("sdkVersion", "");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }
}
