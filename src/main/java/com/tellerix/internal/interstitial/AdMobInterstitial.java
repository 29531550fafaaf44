/*
 * Wraps a Mobile Ads interstitial behind InterstitialAdapter. initialize starts the SDK with the
 * given key, and loadUnit builds a fresh ad object and requests an ad. The shared adListener maps
 * the SDK callbacks onto the base class notify methods. show displays the ad only once the SDK
 * reports it loaded, and clear detaches the listener and drops the reference so later callbacks
 * stop reaching the adapter.
 */
package com.tellerix.internal.interstitial;

import android.os.Bundle;

import com.tellerix.internal.consent.ConsentManager;
import com.tellerix.logs.Logger;
import com.tellerix.model.Network;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public final class AdMobInterstitial extends InterstitialAdapter {

    private InterstitialAd interstitialAd;
    private Logger logger = Logger.getLogger(getClass());

    public AdMobInterstitial(Network network, AdapterListener listener) {
        super(network, listener);
    }

    @Override
    public void show() {
        // Does nothing when no ad has loaded, so a call made too early or after clear is ignored
        // silently.
        if (null != interstitialAd && interstitialAd.isLoaded()) {
            interstitialAd.show();
            logger.log("open");
        }
    }

    @Override
    public void initialize(String unitKey) {
        MobileAds.initialize(getContext(), unitKey);
    }

    @Override
    public void clear() {
        if (null != interstitialAd) {
            // Detaching the listener first stops a pending load from calling the notify methods
            // after the adapter is cleared.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
            logger.log("clear");
        }
    }

    @Override
    protected void loadUnit(String unitKey) {
        // Each load replaces any earlier ad object without clearing it; the listener is set before
        // loadAd so that no callback is missed.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdListener(adListener);
        interstitialAd.setAdUnitId(unitKey);

        // A consent status of 2 adds an extras bundle with npa set to 1 to the request; any other
        // status sends a plain request.
        if (ConsentManager.getInstance(getContext()).getConsentStatus() == 2) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            interstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build());
        } else {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        logger.log("load unit with id = " + unitKey);
    }

    private final AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked() {
            notifyClicked();
        }

        @Override
        public void onAdClosed() {
            notifyClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The error code is forwarded, but notifyFailed does not use it.
            notifyFailed(errorCode);
        }

        // Impression and leave-application events are ignored.
        @Override
        public void onAdImpression() {

        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdLoaded() {
            notifyLoaded();
        }

        @Override
        public void onAdOpened() {
            notifyOpened();
        }
    };
}
