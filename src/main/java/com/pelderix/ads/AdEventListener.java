/*
 * Callbacks an interstitial (AdBase) sends to its event listener.
 */
package com.pelderix.ads;

public interface AdEventListener {
    void onAdLoaded(AdBase ad);

    void onAdFailed(AdBase ad, String code);

    void onAdClicked(AdBase ad);

    void onAdClosed();
}
