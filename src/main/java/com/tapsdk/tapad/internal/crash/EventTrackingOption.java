/*
 * Holds the crash and event-tracking options: app and package identity, a device filter, the
 * upload flag, frequency, report type and a report limit. The options come either from a JSON
 * string, where missing keys fall back to defaults, or from create plus the chaining setters, each
 * of which returns this. matchesDevice checks the device filter against the running device.
 * CrashLogManager reads the upload flag to decide whether manual crash upload is allowed.
 */
package com.tapsdk.tapad.internal.crash;

import android.os.Build;
import android.text.TextUtils;

import com.tapsdk.tapad.TapAdConfig;
import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.internal.crash.core.util.AppInfoUtils;
import com.tapsdk.tapad.internal.log.eventtracking.entity.DeviceInfo;
import com.tapsdk.tapad.internal.utils.DeviceUtils;

import org.json.JSONObject;

/**
 * SDK启动配置
 */
public class EventTrackingOption {
    private String appId;
    private String packageName;
    private DeviceInfo deviceInfo;
    /**
     * Zero keeps upload off; CrashLogManager allows upload only for values of 1 or more.
     */
    private int uploadCrashLogEnable = 0;
    /**
     * Read through getShowDurationFlag; only the JSON constructor sets it, from the key
     * isNeedSendShowDuration.
     */
    private int needSendShowDuration = 0;
    private int frequency = 1;
    /**
     * SDK总限制： time时间戳，cur当前数量，limit限制
     */
    private JSONObject limitObj = new JSONObject();

    /**
     * "all", "crash", "error", "tracker"
     */
    private String type = "error";

    /**
     * A null or empty string keeps every default and leaves limitObj empty. An exception stops
     * parsing, and fields already set keep their values, so invalid JSON keeps all defaults.
     */
    public EventTrackingOption(String eventTrackingOptionStr) {
        if (TextUtils.isEmpty(eventTrackingOptionStr)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(eventTrackingOptionStr);
            // The JSON key is the lowercase "appid", which differs from the field name.
            appId = json.optString("appid", "");
            packageName = json.optString("packageName", "");
            deviceInfo = new DeviceInfo(json.optJSONObject("deviceInfo"));

            uploadCrashLogEnable = json.optInt("isUploadCrashLogEnable", 0);
            frequency = json.optInt("frequency", 1);
            type = json.optString("type", "error");
            needSendShowDuration = json.optInt("isNeedSendShowDuration", 0);

            // A missing limit becomes 500, and the counter starts at 0 with the current time.
            int limit = json.optInt("limit", 500);
            limitObj.put("time", System.currentTimeMillis());
            limitObj.put("limit", limit);
            limitObj.put("cur", 0);
        } catch (Exception e) {
            //ignore
        }
    }

    public EventTrackingOption() {

    }

    /**
     * Upload stays at 0, so CrashLogManager rejects manual uploads unless setUploadCrashLogEnable
     * raises it. deviceInfo stays null, so matchesDevice returns true, and the show-duration flag
     * stays 0.
     */
    public static EventTrackingOption create(TapAdConfig config, String crashType) {
        EventTrackingOption etOption = new EventTrackingOption();
        etOption.appId = config.mMediaId + "";
        etOption.type = crashType;
        etOption.frequency = 1;
        // Without an app context the package name is set to an empty string.
        etOption.packageName = TapAdSdk.appContext != null ? TapAdSdk.appContext.getPackageName() : "";
        etOption.uploadCrashLogEnable = 0;
        try {
            etOption.limitObj.put("time", System.currentTimeMillis());
            etOption.limitObj.put("limit", 500);
            etOption.limitObj.put("cur", 0);
        } catch (Exception e) {
            //ignore
        }
        return etOption;
    }

    public EventTrackingOption setFrequency(int frequency) {
        this.frequency = frequency;
        return this;
    }

    public EventTrackingOption setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        return this;
    }

    public EventTrackingOption setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public EventTrackingOption setUploadCrashLogEnable(int uploadCrashLogEnable) {
        this.uploadCrashLogEnable = uploadCrashLogEnable;
        return this;
    }

    public EventTrackingOption setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * Replaces the whole object, so the counter goes back to 0 and the time to now even when the
     * limit is unchanged.
     */
    public EventTrackingOption setLimit(int limit) {
        limitObj = new JSONObject();
        try {
            limitObj.put("time", System.currentTimeMillis());
            limitObj.put("cur", 0);
            limitObj.put("limit", limit);
        } catch (Exception e) {
            //ignore
        }
        return this;
    }

    public EventTrackingOption setType(String type) {
        this.type = type;
        return this;
    }

    public int getShowDurationFlag() {
        return needSendShowDuration;
    }

    public int isUploadCrashLogEnabled() {
        return uploadCrashLogEnable;
    }

    public JSONObject getLimitObj() {
        return limitObj;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getType() {
        return type;
    }

    /**
     * Each non-empty field of the filter must exactly and case-sensitively equal the running
     * value, while empty fields match anything. Example: a filter with only sdkVersion "30"
     * matches any package, brand and model on API level 30 and fails on 29.
     */
    public boolean matchesDevice() {
        String pkgName = AppInfoUtils.getPackageName();
        String deviceName = DeviceUtils.getBrand();
        String deviceModel = DeviceUtils.getModel();
        String sdk = Build.VERSION.SDK_INT + "";
        // A null filter matches every device, though the current values above are read first
        // anyway.
        if (deviceInfo == null) return true;

        boolean matchPkg = TextUtils.isEmpty(deviceInfo.getPackageName())
                || TextUtils.equals(deviceInfo.getPackageName(), pkgName);

        if (!matchPkg) {
            return false;
        }

        boolean matchBrand = TextUtils.isEmpty(deviceInfo.getBrand())
                || TextUtils.equals(deviceInfo.getBrand(), deviceName);
        if (!matchBrand) {
            return false;
        }

        boolean matchDeviceModel = TextUtils.isEmpty(deviceInfo.getModel())
                || TextUtils.equals(deviceInfo.getModel(), deviceModel);
        if (!matchDeviceModel) {
            return false;
        }

        return TextUtils.isEmpty(deviceInfo.getSdkVersion())
                || TextUtils.equals(deviceInfo.getSdkVersion(), sdk);
    }


    /**
     * Leaves out the show-duration flag.
     */
    @Override
    public String toString() {
        return "EventTrackingOption{" +
                "packageName='" + packageName + '\'' +
                ", appId='" + appId + '\'' +
                ", deviceInfo=" + deviceInfo +
                ", isUploadCrashLog=" + uploadCrashLogEnable +
                ", frequency=" + frequency +
                ", limitObj=" + limitObj +
                ", type='" + type + '\'' +
                '}';
    }
}
