/*
 * Hands out one ApiClient per name, building it on first request and reusing it afterwards. All
 * clients share one OkHttpClient and send the SDK's user agent.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 按名称提供 ApiClient，共用一个 OkHttpClient
 */
public class AdSdk {
    public static final String SDK_NAME = "TapAdSDK";
    public static final String SDK_VERSION = "1.0.0";
    // UA 后缀
    public static final String USER_AGENT = SDK_NAME + "/" + SDK_VERSION;

    /**
     * One shared OkHttpClient lets every ApiClient reuse the same connection pool and dispatcher.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    private final Map<String, ApiClient> apiClients = new HashMap<>();

    private AdSdk() {
    }

    /**
     * The holder class is initialised on first access to getInstance, which the JVM makes
     * thread-safe.
     */
    static class InstanceHolder {
        static AdSdk instance = new AdSdk();
    }

    public static AdSdk getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized because the HashMap is not thread-safe, and so two callers asking for a new
     * name get one client between them.
     */
    public synchronized ApiClient getApiClient(String name) {
        ApiClient apiClient = apiClients.get(name);
        if (apiClient == null) {
            // 埋点与上报地址都是完整地址
            apiClient = new ApiClient.Builder()
                    .setClient(httpClient)
                    .setBaseUrl("")
                    .setUserAgent(USER_AGENT)
                    .build();
            apiClients.put(name, apiClient);
        }
        return apiClient;
    }
}
