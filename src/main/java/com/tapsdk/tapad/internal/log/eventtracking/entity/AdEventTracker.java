/*
 * Mutable record of one ad's tracking data, filled in through setters. toParams turns it into a
 * flat string map tagged with CrashController.TYPE_TRACKER. The event nodes are carried in that
 * map as a JSON array string.
 */
package com.tapsdk.tapad.internal.log.eventtracking.entity;

import com.tapsdk.tapad.internal.crash.CrashController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个广告的事件记录
 */
public class AdEventTracker {
    /**
     * startTime is the only field with both a getter and a setter.
     */
    private long startTime;
    private String deviceId;
    private String osVersion;
    private String mediaId;
    private Integer configVersion;
    private String sdkVersion;
    /**
     * Must be set before toParams, which loops over it and throws NullPointerException on null.
     */
    private List<EventNode> eventNodes;
    private long loadDuration;
    private long exposeDuration;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setConfigVersion(Integer configVersion) {
        this.configVersion = configVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public List<EventNode> getEventNodes() {
        return eventNodes;
    }

    public void setEventNodes(List<EventNode> eventNodes) {
        this.eventNodes = eventNodes;
    }

    public void setLoadDuration(long loadDuration) {
        this.loadDuration = loadDuration;
    }

    public void setExposeDuration(long exposeDuration) {
        this.exposeDuration = exposeDuration;
    }

    public Map<String, String> toParams() {
        JSONArray nodes = new JSONArray();
        // Each node becomes an object with its stage name and result, e.g. EXPOSED with result 1
        // gives {"node":"EXPOSED","result":1}.
        for (EventNode eventNode : eventNodes) {
            Map<String, Object> node = new HashMap<>();
            node.put("node", eventNode.node.name());
            node.put("result", eventNode.result);
            nodes.put(new JSONObject(node));
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", CrashController.TYPE_TRACKER);
        params.put("startTime", String.valueOf(startTime));
        // String.valueOf turns an unset field into the text "null"; the same holds for the other
        // reference fields below, including configVersion.
        params.put("deviceId", String.valueOf(deviceId));
        params.put("osVersion", String.valueOf(osVersion));
        params.put("mediaId", String.valueOf(mediaId));
        params.put("configVersion", String.valueOf(configVersion));
        params.put("sdkVersion", String.valueOf(sdkVersion));
        // Durations that were never set go out as "0".
        params.put("loadDuration", String.valueOf(loadDuration));
        params.put("exposeDuration", String.valueOf(exposeDuration));
        // The whole array is sent as one string, e.g. [{"node":"LOAD_SUCCESS","result":0}].
        params.put("nodes", nodes.toString());
        return params;
    }
}
