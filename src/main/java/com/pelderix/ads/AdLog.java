/*
 * Static logging under the single tag AdLog: debug maps to Log.d, log to Log.i, error to Log.e and
 * logError to Log.w, with any throwable passed through.
 */
package com.pelderix.ads;

import android.util.Log;

public final class AdLog {
    private static final String TAG = "AdLog";

    private AdLog() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    /**
     * An error the caller recovers from.
     */
    public static void logError(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
