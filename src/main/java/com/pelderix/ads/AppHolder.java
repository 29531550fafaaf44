package com.pelderix.ads;

import android.app.Application;

public final class AppHolder {

    private AppHolder() {
    }

    /**
     * The running Application, asked of the framework, or null outside an app process.
     */
    public static Application getApplication() {
        try {
            // Reflection on the framework's ActivityThread; any failure, including running outside
            // Android, is logged and yields null.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            AdLog.error("no application", e);
            return null;
        }
    }
}
