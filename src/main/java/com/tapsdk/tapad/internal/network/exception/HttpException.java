/*
 * Checked exception for a failed HTTP request, holding the status code, the raw error body and
 * optional tracking data.
 */
package com.tapsdk.tapad.internal.network.exception;

import com.tapsdk.tapad.model.entities.TrackBackData;

/**
 * HTTP 请求失败
 */
public class HttpException extends Exception {
    public final int code;
    public final String errorBody;
    public final TrackBackData trackBackData;

    public HttpException(int code, String message, String errorBody) {
        // The three-argument form leaves trackBackData null.
        this(code, message, errorBody, null);
    }

    public HttpException(int code, String message, String errorBody, TrackBackData trackBackData) {
        super(message);
        this.code = code;
        this.errorBody = errorBody;
        this.trackBackData = trackBackData;
    }
}
