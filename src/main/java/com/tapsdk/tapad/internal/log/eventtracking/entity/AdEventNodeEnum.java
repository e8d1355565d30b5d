/*
 * Names the two ad event stages; AdEventTracker sends each stage as its name() string.
 */
package com.tapsdk.tapad.internal.log.eventtracking.entity;

/**
 * 广告事件节点
 */
public enum AdEventNodeEnum {
    LOAD_SUCCESS,
    EXPOSED
}
