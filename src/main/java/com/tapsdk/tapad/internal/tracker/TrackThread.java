/*
 * Posts tracking URLs, with optional parameters, to a TrackHandler bound to this thread's own
 * looper, so requests run off the calling thread.
 */
package com.tapsdk.tapad.internal.tracker;

import android.os.HandlerThread;

import java.util.Map;

/**
 * 跟踪
 *
 */
public class TrackThread extends HandlerThread{


    private TrackHandler handler;

    public TrackThread(String name) {
        super(name, 5);
    }

    void send(String url) {
        this.sendWithParams(url, null);
    }

    void sendWithParams(String url, Map<String, String> params) {
        // Covers sends that arrive before onLooperPrepared has set the handler.
        if (this.handler == null) this.handler = new TrackHandler(getLooper());
        this.handler.post(url, params);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        this.handler = new TrackHandler(getLooper());
    }

}
