/*
 * Sends ad tracking requests as raw GET calls on the Looper the handler is built with. post wraps
 * a route and its parameters into a message; handleMessage checks it and calls dispatch, which has
 * writeRecord build the URL and fire the request. A failed request is queued again while its retry
 * count stays below 1.
 */
package com.tapsdk.tapad.internal.tracker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tapsdk.tapad.AdSdk;
import com.tapsdk.tapad.internal.network.ApiClient;
import com.tapsdk.tapad.internal.network.exception.HttpException;
import com.tapsdk.tapad.internal.network.util.Encryptor;
import com.tapsdk.tapad.internal.tracker.entities.TrackADMessage;

import java.io.IOException;
import java.util.Map;

public class TrackHandler extends Handler {

    private static final String TAG = "TapADTrackerHandler";

    private static final int MSG_TRACK = 1;
    private static final int MSG_RECORD = 1;

    public TrackHandler(Looper loop) {
        super(loop);
    }


    /**
     * 写入埋点数据
     * @param trackADMessage 埋点消息包
     */
    private boolean writeRecord(TrackADMessage trackADMessage) {
        boolean isSuccess;
        ApiClient apiClient = AdSdk.getInstance().getApiClient("AdRecord");
        try {
            String url = trackADMessage.url;
            if (trackADMessage.params != null) {
                // Parameters, when present, are merged into the URL by Encryptor.buildUrl;
                // otherwise the URL is used as given.
                url = Encryptor.buildUrl(trackADMessage.url, trackADMessage.params);
            }
            apiClient.getRaw(url);
            isSuccess = true;
        } catch (IOException | HttpException e) {
            // Network and HTTP errors are not rethrown; they only become a false result that
            // drives the retry.
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 提交数据
     * <p>非main线程执行</p>
     * @param trackADMessage 埋点请求消息包
     */
     public void dispatch(TrackADMessage trackADMessage) {
        boolean success = writeRecord(trackADMessage);
        // A message whose count starts at 0 fails, is bumped to 1 and requeued; if it fails again,
        // 1 < 1 is false and it is dropped.
        if (!success && trackADMessage.getRetryCount() < 1) {
            trackADMessage.addRetryCount();
            this.sendMessage(Message.obtain(this, MSG_TRACK, trackADMessage));
        }
    }

     public void post(String route, Map<String, String> params) {
        this.sendMessage(Message.obtain(this, MSG_TRACK, new TrackADMessage(route, params)));
     }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Messages with another code or payload type are ignored.
            if (msg.what != MSG_TRACK) {
                return;
            } else if (!(msg.obj instanceof TrackADMessage)) {
                return;
            } else {
                dispatch((TrackADMessage)msg.obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
