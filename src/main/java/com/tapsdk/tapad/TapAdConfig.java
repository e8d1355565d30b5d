package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.crash.CrashController;

/**
 * SDK 配置
 */
public class TapAdConfig {
    // 媒体 id
    public long mMediaId;
    // 广告服务地址，上报与崩溃日志都发往该地址
    public String mServerUrl = "https://api.example";
    // "all", "crash", "error", "none"
    public String mCrashType = CrashController.TYPE_ERROR;
}
