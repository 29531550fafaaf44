package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.shell.LoadExecutor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * Sends an ad's report to the SDK host, off the caller's thread.
 */
public final class ImpressionReporter {

    private ImpressionReporter() {
    }

    /**
     * Adds the ad's id, type and placement to body and posts it to the host's path.
     */
    public static void report(Context context, final JSONObject body, String path, String id, String adType, String placementId) {
        String host = AdConfigHelper.getHost(context, AdSource.sdk);
        // Without a host the report is dropped, not queued.
        if (TextUtils.isEmpty(host)) {
            AdLog.debug("empty host, no report to " + path);
            return;
        }
        try {
            // Changes the caller's object; any id, at or pid already in it is overwritten.
            body.put("id", id).put("at", adType).put("pid", placementId);
        } catch (JSONException e) {
            AdLog.error("report error", e);
            return;
        }
        final String url = host + path;
        // The post runs on LoadExecutor, and body is read there after this method returns.
        LoadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ReportSender.postData(url, body.toString(),
                        Collections.singletonMap("Content-Type", "application/json"), 0, null, null);
            }
        });
    }
}
