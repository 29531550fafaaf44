package com.pelderix.ads;

import android.content.Context;

/**
 * An interstitial of one ad source, reporting to its AdEventListener.
 */
public abstract class AdBase {
    /**
     * Every load, failure, click and close of this ad is reported here.
     */
    protected final AdEventListener eventListener;

    protected AdBase(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public abstract void init(Context context);

    public abstract boolean isReady();

    public abstract void showAd(Context context);

    public abstract String getAdType();

    public abstract void release();
}
