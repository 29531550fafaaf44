package com.tellerix.logs;

/**
 * Receives every log line of the SDK, set through AdsManager.setLogListener.
 */
public interface LogListener {
    /**
     * Gets each line as "Tag: message", whether or not logcat output is on.
     */
    void onLog(String message);
}
