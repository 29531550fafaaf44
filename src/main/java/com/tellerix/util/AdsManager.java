/*
 * Static entry point that forwards every call to one shared AdsCore. show and cache log and send
 * an event code after the core call returns, init only logs, and the other methods add nothing
 * except the listener setter's log line.
 */
package com.tellerix.util;

import android.app.Activity;
import android.content.Context;

import com.tellerix.logs.LogListener;
import com.tellerix.logs.Logger;
import com.tellerix.sdk.CaramelAdListener;
import com.tellerix.sdk.ConsentDialogListener;

public final class AdsManager {

    /**
     * Created when the class loads and shared by every caller.
     */
    private static AdsCore core = new AdsCore();
    /**
     * Used only for the local log lines and event codes added after the core calls.
     */
    private static Logger logger = Logger.getLogger(AdsManager.class);

    private AdsManager() {
    }

    public static void show() {
        core.show();
        logger.log("show");
        logger.send(31, "show");
    }

    public static void cache(Activity activity) {
        core.cache(activity);
        logger.log("cache");
        logger.send(30, "cache");
    }

    public static void init(Context context) {
        core.init(context);
        logger.log("initialized");
    }

    public static void showConsentDialog(final Context context, boolean forceShow, final ConsentDialogListener listener) {
        core.showConsentDialog(context, forceShow, listener);
    }

    public static void setLogListener(LogListener logListener) {
        core.setLogListener(logListener);
    }

    public static void setAdsListener(CaramelAdListener adsListener) {
        core.setAdsListener(adsListener);
        logger.log("set ads listener");
    }

    public static boolean isAdLoaded() {
        return core.isAdLoaded();
    }

}
