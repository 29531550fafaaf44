package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

/**
 * A rewarded video of one ad source, reporting to an AdCallback.
 */
public abstract class AdBase2 {

    /**
     * Loads an ad; the outcome goes to the source's AdCallback.
     */
    public abstract void load(Activity activity);

    public abstract void show(Activity activity);

    public abstract boolean isReady(String placement);

    public abstract void hideOverlay(Context context);

    public abstract String getAdType();
}
