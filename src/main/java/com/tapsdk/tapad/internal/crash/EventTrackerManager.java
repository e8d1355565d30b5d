/*
 * Keeps one event tracker per ad id in a static map, appends event nodes to it, and reports it
 * through ExceptionReporter when a load or exposure completes. getOrCreateTracker must run first
 * for an ad id, because recordNode ignores ids that have no tracker. A report removes the tracker,
 * so later nodes for that id are dropped until it is created again. Both methods do nothing unless
 * CrashController is initialized or set to all types, and both synchronize on the singleton.
 */
package com.tapsdk.tapad.internal.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tapsdk.tapad.exceptions.ExceptionReporter;
import com.tapsdk.tapad.internal.log.eventtracking.entity.AdEventNodeEnum;
import com.tapsdk.tapad.internal.log.eventtracking.entity.AdEventTracker;
import com.tapsdk.tapad.internal.log.eventtracking.entity.EventNode;
import com.tapsdk.tapad.internal.crash.core.util.AppInfoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventTrackerManager {
    /**
     * Cap on stored trackers; once it is reached, each new ad id first evicts the tracker with the
     * smallest key.
     */
    private static int maxTrackers = 20;

    private static Map<String, AdEventTracker> trackers = Collections.synchronizedMap(new HashMap<>());

    private static EventTrackerManager instance = new EventTrackerManager();

    private EventTrackerManager() {

    }

    public static EventTrackerManager getInstance() {
        return instance;
    }

    /**
     * Picks the smallest key by String.compareTo, so {"b", "a", "c"} gives "a" and "10" sorts
     * before "9". Null keys are skipped once a result exists, but an empty-string key compares
     * smallest and can become the result, in which case the caller evicts nothing.
     */
    private String minKey(Set<String> keys) {
        if (keys == null || keys.isEmpty()) return null;
        String result = "";
        for (String key: keys) {
            if (TextUtils.isEmpty(result)) {
                result = key;
                continue;
            }

            if (key == null) {
                continue;
            }

            if (result.compareTo(key) > 0) {
                result = key;
            }
        }

        return result;
    }

    public synchronized AdEventTracker getOrCreateTracker(Context context, String adId, Long mediaId, Integer configVersion, String sdkVersion) {
        if (CrashController.isInitialized() || CrashController.isAllType()) {
            AdEventTracker tracker;
            // An existing tracker is returned as it is; the context, media id, config version and
            // SDK version passed on this call are ignored.
            if (trackers.containsKey(adId)) {
                tracker = trackers.get(adId);
            } else {
                if (trackers.size() >= maxTrackers) {
                    String key = minKey(trackers.keySet());
                    if (!TextUtils.isEmpty(key)) {
                        trackers.remove(key);
                    }
                }

                tracker = new AdEventTracker();
                String os = Build.VERSION.SDK_INT + "";
                // Start time in wall-clock milliseconds; recordNode subtracts it from
                // System.currentTimeMillis to get the load and expose durations.
                tracker.setStartTime(new Date().getTime());
                tracker.setDeviceId(AppInfoUtils.getDeviceId(context));
                tracker.setOsVersion(os);
                // String concatenation turns a null mediaId into the text "null".
                tracker.setMediaId("" + mediaId);
                tracker.setConfigVersion(configVersion);
                tracker.setSdkVersion(sdkVersion);
                tracker.setEventNodes(new ArrayList<>());
                trackers.put(adId, tracker);
            }

            return tracker;
        }

        return null;
    }

    public synchronized void recordNode(String adId, Enum typeNode, int eventResult) {
        if (CrashController.isInitialized() || CrashController.isAllType()) {
            if (adId == null || !trackers.containsKey(adId)) {
                return;
            }

            AdEventTracker tracker = trackers.get(adId);
            // A key mapped to null is dropped so that the next call returns at the containsKey
            // check.
            if (tracker == null) {
                trackers.remove(adId);
                return;
            }
            List<EventNode> nodes = tracker.getEventNodes();
            nodes.add(new EventNode(typeNode, eventResult));
            tracker.setEventNodes(nodes);

            // With the show-duration flag on, a LOAD_SUCCESS node sends no report and the tracker
            // is kept for a later EXPOSED node. Example: a start time of 1000 and LOAD_SUCCESS at
            // 1350 give a load duration of 350 ms.
            if (typeNode == AdEventNodeEnum.LOAD_SUCCESS && !CrashController.isLimitReached() && CrashController.isAllType() && !CrashController.showDurationEnabled) {
                tracker.setLoadDuration(System.currentTimeMillis() - tracker.getStartTime());
                ExceptionReporter.report(tracker.toParams());
                trackers.remove(adId);
            } else if(typeNode == AdEventNodeEnum.EXPOSED && !CrashController.isLimitReached() && CrashController.isAllType()) {
                tracker.setExposeDuration(System.currentTimeMillis() - tracker.getStartTime());
                ExceptionReporter.report(tracker.toParams());
                trackers.remove(adId);
            } else {
                // Stores the same tracker again under its own key, so the map size does not
                // change.
                trackers.put(adId, tracker);
            }
        }
    }
}
