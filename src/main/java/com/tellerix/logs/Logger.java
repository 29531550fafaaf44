package com.tellerix.logs;

import android.util.Log;

import com.tellerix.networking.DynamicApi;
import com.tellerix.sdk.BuildConfig;

/**
 * Log lines tagged with the class that writes them. They reach the app's LogListener, and send
 * also hands the event to DynamicApi.
 */
public class Logger {
    /**
     * Shared by every Logger and volatile, so a listener set on one thread is seen by log on
     * others.
     */
    private static volatile LogListener logListener;
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public void log(String message) {
        // Logcat output depends on ALLOW_LOGS, but the listener gets every line regardless.
        if (BuildConfig.ALLOW_LOGS) Log.d(tag, String.valueOf(message));
        // Read once so a concurrent reset cannot null it between the check and the call.
        LogListener listener = logListener;
        if (listener != null) listener.onLog(tag + ": " + message);
    }

    public void send(int code, String message) {
        log(code + " " + message);
        DynamicApi.send(code, message);
    }
}
