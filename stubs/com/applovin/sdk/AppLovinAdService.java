// Stand-in for the AppLovin SDK (not served by any registry): only the members this project calls.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.atomic.AtomicLong;

public class AppLovinAdService {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (zoneId == null || zoneId.isEmpty()) {
                listener.failedToReceiveAd(204);
            } else {
                listener.adReceived(new AppLovinAd(zoneId, NEXT_ID.getAndIncrement()));
            }
        });
    }
}
