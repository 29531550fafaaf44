/*
 * Starts the Vungle SDK with the app id stored under source id "4" and records in a public static
 * flag whether initialization succeeded.
 */
package com.pelderix.ads;

import android.content.Context;

import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

public class VungleManager
{
    /**
     * Stays false until the SDK calls onSuccess; an onError callback or an exception thrown by
     * Vungle.init sets it back to false.
     */
    public static boolean initialized = false;

    public static void init(Context context, ShellConfig shellConfig) {
        try {
            AdLog.log("init Vungle");
            // "4" is the ad source id under which the Vungle app id is stored
            Vungle.init(shellConfig.getAppKeys().get("4"), context.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    initialized = true;
                    AdLog.log("vunglePub init success");
                }

                @Override
                public void onError(Throwable throwable) {
                    initialized = false;
                    AdLog.log("vunglePub init failure: ");
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {

                }
            });
        } catch (Exception e) {
            initialized = false;
            AdLog.logError("Vungle seup error", e);
        }
    }
}
