/*
 * Adapts an interstitial SDK that must finish its own asynchronous init before ads can load.
 * loadUnit loads at once if the SDK reports itself initialized; otherwise it stores the unit ID in
 * mLoadUnitID. The init callback registered in initialize replays that stored load on success.
 * Because the base load calls initialize just before loadUnit, the ID is kept whenever init has
 * not finished by then.
 */
package com.tellerix.internal.interstitial;

import android.util.Log;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.tellerix.model.Network;

public class AdTimingInterstitial extends InterstitialAdapter {

    private final String logTag = AdTimingInterstitial.class.getSimpleName();
    private InterstitialAd interstitialAd;
    /**
     * Unit ID waiting for SDK init to finish; null means no load is pending.
     */
    private String mLoadUnitID = null;

    public AdTimingInterstitial(Network network, AdapterListener listener) {
        super(network, listener);
    }

    @Override
    public void show() {
        if (null != interstitialAd && interstitialAd.isReady()) {
            interstitialAd.show(getContext());
            // Opened is reported here, right after show, rather than from a listener callback.
            notifyOpened();
        }
    }

    @Override
    public void initialize(String unitKey) {
        AdtAds.init(getContext(), unitKey, new Callback() {
            @Override
            public void onSuccess() {
                // Replays the load that loadUnit deferred, which runs only if a load was requested
                // before init finished.
                if(null != mLoadUnitID) {
                  loadUnit(mLoadUnitID);
                }
            }

            @Override
            public void onError(String error) {
                // An init error is reported as a load failure with cause 0, and the error text is
                // discarded.
                notifyFailed(0);
            }
        });
    }

    /**
     * Releases nothing, so the ad object and its listener stay referenced.
     */
    @Override
    public void clear() {
    }

    @Override
    protected void loadUnit(String unitKey) {
        if(AdtAds.isInitialized()) {
            // Clearing the pending ID means a later init success will not start a second load.
            mLoadUnitID = null;
            interstitialAd = new InterstitialAd(getContext(), unitKey);
            interstitialAd.setListener(interstitialListener);
            interstitialAd.loadAd(getContext());
        } else {
            // load with unitID on init success
            mLoadUnitID = unitKey;
        }
    }

    private final InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onADReady() {
            notifyLoaded();
        }

        @Override
        public void onADFail(String errMsg) {
            notifyFailed(0);
            Log.d(logTag, "onADFail  " + errMsg);
        }

        @Override
        public void onADClose() {
            notifyClosed();
        }

        @Override
        public void onADClick() {
            notifyClicked();
        }
    };
}
