/*
 * Callback that receives one string result through onResult.
 */
package com.tapsdk.tapad.internal.crash;

public interface ResultCallback {
    void onResult(String result);
}
