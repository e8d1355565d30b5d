/*
 * Routes ad tracking URLs to one background TrackThread, which is created and started once when
 * the class initializes and is shared by every caller. Each track method drops null or empty URLs,
 * then hands each remaining URL, with or without extra parameters, to that worker one at a time.
 * Interaction reports are sent only when their info object is non-null.
 */
package com.tapsdk.tapad.internal.tracker;

import com.tapsdk.tapad.internal.utils.ListUtils;
import com.tapsdk.tapad.model.entities.InteractionInfo;

import java.util.List;
import java.util.Map;

/**
 * 埋点跟踪
 */
public class ADTracker {

    private ADTracker() {}

    public static ADTracker getInstance() {
        return ADTracker.InstanceHolder.instance;
    }

    static class InstanceHolder {
        static ADTracker instance = new ADTracker();
    }

    /**
     * Shared by all callers and set up by the static block below before any method can use it.
     */
    static TrackThread worker ;
    static {
        worker = new TrackThread("TapADTracker_Thread");
        worker.start();
    }

    /**
     * 发送
     */
     public void track(String url) {
        // Null or empty URLs never reach the worker.
        if (url == null || url.length() == 0) return;
        worker.send(url);
    }

    /**
     * @param url 追加参数的请求url
     * @param params 需要追加的参数
     */
    public void trackWithParams(String url,
                         Map<String, String> params) {
        if (url == null || url.length() == 0) return;
        worker.sendWithParams(url, params);
    }

    /**
     * @param urls 请求url列表
     */
    public void trackAll(List<String> urls) {
        if (urls.isEmpty()) return;
        for (String url : urls) {
            track(url);
        }
    }

    /**
     * 发送互动广告上报
     * @param urls 上报url
     * @param interactionInfo 互动广告信息
     * */
    public void trackInteraction(List<String> urls,
                                 InteractionInfo interactionInfo) {

        if (isValid(interactionInfo)) {
            // Reached only with a non-null interactionInfo; the list goes through ListUtils.limit
            // with 3 before sending.
            trackAll(ListUtils.limit(urls, 3));
        }
    }

    /**
     * @param urls 请求url列表
     * @param params 追加的参数
     */
    public void trackAllWithParams(List<String> urls,
                            Map<String, String> params) {
        if (urls.size() < 1) return;
        for (String url : urls) {
            trackWithParams(url, params);
        }
    }

    public boolean isValid(InteractionInfo interactionInfo) {
        return interactionInfo != null;
    }

}
