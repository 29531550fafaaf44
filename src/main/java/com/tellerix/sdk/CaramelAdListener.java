package com.tellerix.sdk;

/**
 * The app's listener for the SDK and its interstitial.
 */
public interface CaramelAdListener {
    /**
     * AdsCore calls these; only onSdkInitFailed is posted to the main thread.
     */
    void onSdkInitialized();

    void onSdkInitFailed();

    void onAdLoaded();

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    void onAdFailed(String reason);
}
