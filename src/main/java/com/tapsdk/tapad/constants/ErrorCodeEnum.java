/*
 * Fixed error codes 10001 to 10003, covering network failure, a server error and no ad material,
 * each with a Chinese description.
 */
package com.tapsdk.tapad.constants;

/**
 * 错误码
 */
public enum ErrorCodeEnum {
    COMMON_NET_ERROR(10001, "网络错误"),
    COMMON_PARAM_INTERERROR(10002, "服务端返回错误"),
    COMMON_UNKOWN_ERROR(10003, "未获取到广告素材");

    private final int code;
    private final String desc;

    ErrorCodeEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
