// Stand-in for the Danmaku overlay SDK (not served by any registry): only the members this project calls.
package com.admuing.danmaku;

import android.content.Context;
import android.util.Log;

public class Danmaku {
    private static final String TAG = "Danmaku";
    private static String shown;

    private Danmaku() {
    }

    public static void show(Context context, String placementId, String adType, String impressionId) {
        shown = "placement=" + placementId + " type=" + adType + " impression=" + impressionId;
        Log.d(TAG, "show " + shown);
    }

    public static void hide() {
        if (shown != null) {
            Log.d(TAG, "hide " + shown);
        }
        shown = null;
    }

    public static boolean isShowing() {
        return shown != null;
    }
}
