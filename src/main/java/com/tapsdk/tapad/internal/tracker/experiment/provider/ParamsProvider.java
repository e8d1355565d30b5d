/*
 * Supplies the parameter map for one report; ExperimentTracker.track passes on anything getParams
 * throws.
 */
package com.tapsdk.tapad.internal.tracker.experiment.provider;

import java.util.Map;

public interface ParamsProvider {
    Map<String, String> getParams() throws Exception;
}
