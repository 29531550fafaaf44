/*
 * Callbacks a rewarded video (AdBase2) sends for a placement: loaded, failed with a code, clicked,
 * and closed with its rewarded flag.
 */
package com.pelderix.ads;

import android.content.Context;

public interface AdCallback {
    void onAdLoaded(Context context, AdBase2 ad, String placement);

    void onAdFailed(Context context, AdBase2 ad, String code, String placement);

    void onAdClicked(Context context, AdBase2 ad, String placement);

    void onAdClosed(Context context, String placement, boolean rewarded);
}
