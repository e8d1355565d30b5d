/*
 * Sends a parameter map to the report endpoint under the configured server URL and counts each
 * send with CrashController. The daily-limit check is applied only when the caller asks for it.
 */
package com.tapsdk.tapad.exceptions;

import com.tapsdk.tapad.TapAdSdk;
import com.tapsdk.tapad.internal.crash.CrashController;
import com.tapsdk.tapad.internal.tracker.ADTracker;

import java.util.Map;

/**
 * 异常与广告事件上报
 */
public class ExceptionReporter {
    private static final String REPORT_PATH = "/report";

    private ExceptionReporter() {
    }

    public static String getReportUrl() {
        // Needs TapAdSdk.init to have run first; with a null config this throws a
        // NullPointerException.
        return TapAdSdk.config.mServerUrl + REPORT_PATH;
    }

    public static void report(Map<String, String> params) {
        report(params, false);
    }

    /**
     * @param checkLimit 是否由此处检查每日上报上限
     */
    public static void report(Map<String, String> params, boolean checkLimit) {
        // When checkLimit is false no limit is checked, but the send below is still counted.
        if (checkLimit && CrashController.isLimitReached()) {
            return;
        }
        ADTracker.getInstance().trackWithParams(getReportUrl(), params);
        CrashController.updateCount(1);
    }
}
