/*
 * Checked exception for an ad request the server answered without an ad. It carries the error code
 * and the track and request ids, with the description as its message.
 */
package com.tapsdk.tapad.exceptions;

/**
 * 服务端未返回广告
 */
public class ServerErrorException extends Exception {
    public final int code;
    public final String trackId;
    public final String requestId;

    public ServerErrorException(int code, String desc, String trackId, String requestId) {
        super(desc);
        this.code = code;
        this.trackId = trackId;
        this.requestId = requestId;
    }
}
