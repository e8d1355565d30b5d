/*
 * Holds process-wide static ad state. This covers the request and response strings taken from the
 * last TapAdReq/TapAdResp messages, a load-state integer, and the ad-slot JSON section chosen for
 * a platform number. loadAds reads the bundled ads.json asset, picks one top-level section by
 * platform and stores both the section and the platform. Until it succeeds, getPlatformAds returns
 * an empty JSONObject and getPlatform returns 0. Every field is static and unsynchronized, so all
 * callers share one copy.
 */
package com.tapsdk.tapad.internal.adconfig;

import android.content.Context;
import android.util.Log;

import com.tapsdk.tapad.internal.crash.EventTrackingOption;
import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.TapAdReq;
import com.tapsdk.tapad.model.entities.TapAdResp;

import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

/*
Note: 广告状态
* */

public class AdConfig {

    private static JSONObject platformAds = new JSONObject();
    private static int platform = 0;
    private static int loadState = 0;
    private static int reserved;
    /**
     * isIdle reports true exactly while this is null, and getPending returns it as is.
     */
    private static EventTrackingOption pending = null;
    private static String requestInfo;
    private static String responseInfo;

    public static String getRequestInfo() {
        // Logs the stored text at error level on every read; before setRequestInfo has run, it
        // logs the string "null" and returns null.
        TapADLogger.e("" + requestInfo);
        return requestInfo;
    }

    public static void setRequestInfo(TapAdReq.AdRequest requestInfo) {
        // Only the message's toString text is kept, not the message itself.
        AdConfig.requestInfo = requestInfo.toString();
    }

    public static String getResponseInfo() {
        return responseInfo;
    }

    public static void setResponseInfo(TapAdResp.AdResponse responseInfo) {
        AdConfig.responseInfo = responseInfo.toString();
    }

    public static void setSequence(int sequence) {
        // 不保存该值
    }

    public static Long getTotal() {
        return 0L;
    }

    public static void setFormatId(String formatId) {
        // 不保存该值
    }

    public static void setPositionId(String positionId) {
        // 不保存该值
    }

    public static void setAdUnit(String unit) {
        // 不保存该值
    }

    public static void setPosition(int position) {
        // 不保存该值
    }

    public static void setFormat(int format) {
        // 不保存该值
    }

    public static int getPlatform() {
        return platform;
    }

    public static void setRetry(int retry) {
        // 不保存该值
    }

    public static void setTimeout(int timeout) {
        // 不保存该值
    }

    public static int getLoadState() {
        return loadState;
    }

    public static void setLoadState(int loadState) {
        AdConfig.loadState = loadState;
    }

    public static boolean isIdle() {
        return pending == null;
    }

    public static EventTrackingOption getPending() {
        return pending;
    }

    public static JSONObject getPlatformAds() {
        return platformAds;
    }

    /**
     * Returns true on success and otherwise throws. It throws IOException if the asset cannot be
     * opened or the chosen section is empty, and JSONException if the file is not valid JSON or
     * lacks the chosen key.
     */
    public static boolean loadAds(Context context, int plat) throws IOException, JSONException {
        Source source = Okio.source(context.getAssets().open("ads.json"));
        BufferedSource bufferedSource = Okio.buffer(source);
        String json = bufferedSource.readUtf8();
        bufferedSource.close();
        JSONObject adsJson = new JSONObject(json);
        String key = "tap";
        // platform is assigned before the lookup. If getJSONObject throws, platform holds the new
        // number while platformAds keeps its previous section.
        platform = plat;

        // Numbers outside 0–4 keep the default key, so plat 7 reads the same section as plat 0
        // while platform still records 7.
        switch (plat) {
            case 0:
                key = "tap";
                break;
            case 1:
                key = "tobid";
                break;
            case 2:
                key = "tradplus";
                break;
            case 3:
                key = "topon";
                break;
            case 4:
                key = "soul";
                break;
        }
        platformAds = adsJson.getJSONObject(key);
        // An empty section resets platform to 0, but platformAds stays the empty object just
        // assigned.
        if (platformAds.length() < 1) {
            platform = 0;
            throw new IOException("缺少广告位信息");
        }
        Log.e("ads", "" + plat);
        Log.e("ads", platformAds.toString());
        return true;
    }

}
