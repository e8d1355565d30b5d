/*
 * Singleton that forwards a provider's parameter map to ExceptionReporter, optionally checking the
 * daily report limit.
 */
package com.tapsdk.tapad.internal.tracker.experiment;

import com.tapsdk.tapad.exceptions.ExceptionReporter;
import com.tapsdk.tapad.internal.tracker.experiment.provider.ParamsProvider;

/**
 * 实验上报
 */
public class ExperimentTracker {

    private ExperimentTracker() {
    }

    static class InstanceHolder {
        static ExperimentTracker instance = new ExperimentTracker();
    }

    public static ExperimentTracker getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * @param checkLimit 是否检查每日上报上限
     */
    public void track(ParamsProvider provider, boolean checkLimit) throws Exception {
        // getParams runs before report, so if it throws, the exception propagates and nothing is
        // sent or counted.
        ExceptionReporter.report(provider.getParams(), checkLimit);
    }
}
