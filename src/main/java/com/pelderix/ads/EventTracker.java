/*
 * A singleton that reports ad clicks: trackClick puts the flag into a new JSON body and hands it,
 * with the click id, ad type and placement, to ImpressionReporter for the /at/click path. A JSON
 * error is only logged.
 */
package com.pelderix.ads;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventTracker {
    private static final EventTracker instance = new EventTracker();

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return instance;
    }

    /**
     * Reports a click on an ad to the SDK host, with the placement's flag 3.
     */
    public void trackClick(Context context, String adType, String placementId, boolean flagged, String clickId) {
        try {
            ImpressionReporter.report(context, new JSONObject().put("flag", flagged), "/at/click", clickId, adType, placementId);
        } catch (JSONException e) {
            AdLog.error("click report error", e);
        }
    }
}
