/*
 * Immutable ids of one ad request, with the floor price of its first ad slot, carried on request
 * errors so they can be traced back.
 */
package com.tapsdk.tapad.model.entities;

/**
 * 请求回溯信息
 */
public class TrackBackData {
    public final String requestId;
    public final String trackId;
    // 第一个广告位的底价
    public final long firstFloorPrice;

    public TrackBackData(String requestId, String trackId, long firstFloorPrice) {
        this.requestId = requestId;
        this.trackId = trackId;
        this.firstFloorPrice = firstFloorPrice;
    }
}
