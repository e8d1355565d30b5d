/*
 * Pairs a report URL with its string parameters and a retry counter that starts at 0 and only goes
 * up, one step per addRetryCount call.
 */
package com.tapsdk.tapad.internal.tracker.entities;

import java.util.Map;

/**
 * 埋点消息包
 */
public class TrackADMessage {
    // 请求地址
    public final String url;
    public final Map<String, String> params;
    private int retryCount = 0;

    public TrackADMessage(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void addRetryCount() {
        retryCount++;
    }
}
