// Stand-in for the com.aiming.mdt.sdk ad SDK (not served by any registry): only the members this project calls.
package com.aiming.mdt.sdk.ad.interstitialAd;

public interface InterstitialAdListener {
    void onADReady();

    void onADFail(String error);

    void onADClose();

    void onADClick();
}
