/*
 * Singleton that caches the WebView default user agent and decides per URL whether to append the
 * SDK's own marker.
 */
package com.tapsdk.tapad.internal.utils;

import android.webkit.WebSettings;

import com.tapsdk.tapad.AdSdk;
import com.tapsdk.tapad.TapAdSdk;

/**
 * 浏览器 UA
 */
public class UserAgentProvider {

    private volatile String userAgent;

    private UserAgentProvider() {
    }

    static class InstanceHolder {
        static UserAgentProvider instance = new UserAgentProvider();
    }

    public static UserAgentProvider getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 浏览器 UA，读取一次后缓存
     */
    public String getUserAgent() {
        if (userAgent == null) {
            // Before TapAdSdk.init this returns "" without caching it, so a later call tries
            // again.
            if (TapAdSdk.context == null) {
                return "";
            }
            userAgent = WebSettings.getDefaultUserAgent(TapAdSdk.context);
        }
        return userAgent;
    }

    /**
     * 广告请求的 UA：SDK 服务用浏览器 UA，打点地址再加上 SDK 标识
     */
    public String getUserAgent(String url) {
        String ua = getUserAgent();
        // For a URL outside the server URL, e.g. a tracking URL, the result is the browser UA
        // followed by " TapAdSDK/1.0.0".
        return isBrowserUrl(url) ? ua + " " + AdSdk.USER_AGENT : ua;
    }

    /**
     * 是否打点地址（不在 SDK 服务地址下）
     */
    public boolean isBrowserUrl(String url) {
        // With no config set, every URL counts as outside the server address.
        return TapAdSdk.config == null || !url.startsWith(TapAdSdk.config.mServerUrl);
    }
}
