// Stand-in for the Smaato SOMA SDK (not served by any registry): only the members this project calls.
package com.smaato.soma.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.smaato.soma.AdSettings;
import standin.ShownAd;

public class Interstitial {
    private final Context context;
    private AdSettings adSettings;
    private InterstitialAdListener listener;
    private boolean ready;

    public Interstitial(Context context) {
        this.context = context;
    }

    public void setAdSettings(AdSettings adSettings) {
        this.adSettings = adSettings;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only checks that both ids are positive and reports readiness on the next main-loop turn,
     * with no request to Smaato's servers.
     */
    public void asyncLoadNewBanner() {
        AdSettings settings = adSettings;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (settings == null || settings.getPublisherId() <= 0 || settings.getAdspaceId() <= 0) {
                if (listener != null) {
                    listener.onFailedToLoadAd();
                }
            } else {
                ready = true;
                if (listener != null) {
                    listener.onReadyToShow();
                }
            }
        });
    }

    public boolean isInterstitialReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onWillShow();
        }
        ShownAd.show(context, "Smaato",
                () -> {
                    if (listener != null) {
                        listener.onWillOpenLandingPage();
                    }
                },
                null,
                () -> {
                    if (listener != null) {
                        listener.onWillClose();
                    }
                });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
