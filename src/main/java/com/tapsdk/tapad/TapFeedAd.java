package com.tapsdk.tapad;

/**
 * 信息流广告
 */
public interface TapFeedAd {
}
