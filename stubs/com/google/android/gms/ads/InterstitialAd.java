// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import standin.ShownAd;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private String adUnitId;
    private AdRequest request;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Any non-empty ad unit id loads on the next main-loop turn; the request is only stored, while
     * the Google Mobile Ads SDK fetches an ad with it.
     */
    public void loadAd(AdRequest request) {
        this.request = request;
        String id = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty()) {
                if (listener != null) {
                    listener.onAdFailedToLoad(3);
                }
            } else {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        ShownAd.show(context, "AdMob",
                () -> {
                    if (listener != null) {
                        listener.onAdClicked();
                        listener.onAdLeftApplication();
                    }
                },
                null,
                () -> {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                });
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
