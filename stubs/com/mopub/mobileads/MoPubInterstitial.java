// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import standin.ShownAd;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Any non-empty ad unit id succeeds on the next main-loop turn, with no network request as the
     * MoPub SDK would make.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (listener != null) {
                    listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
                }
            } else {
                ready = true;
                if (listener != null) {
                    listener.onInterstitialLoaded(this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Shows a small dialog from ShownAd in place of MoPub's full-screen ad.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        ShownAd.show(activity, "MoPub",
                () -> {
                    if (listener != null) {
                        listener.onInterstitialClicked(this);
                    }
                },
                null,
                () -> {
                    if (listener != null) {
                        listener.onInterstitialDismissed(this);
                    }
                });
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
