// Stand-in for the com.aiming.mdt.sdk ad SDK (not served by any registry): only the members this project calls.
package com.aiming.mdt.sdk.ad.interstitialAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.ShownAd;

public class InterstitialAd {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** An empty placement id fails; any other loads. */
    public void loadAd(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (listener != null) listener.onADFail("empty placement");
            } else {
                ready = true;
                if (listener != null) listener.onADReady();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(Context context) {
        if (!ready) return;
        ready = false;
        ShownAd.show(context, "AdTiming",
                () -> {
                    if (listener != null) listener.onADClick();
                },
                null,
                () -> {
                    if (listener != null) listener.onADClose();
                });
    }
}
