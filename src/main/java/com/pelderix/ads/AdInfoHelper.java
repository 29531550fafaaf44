package com.pelderix.ads;

import com.applovin.sdk.AppLovinAd;

public final class AdInfoHelper {

    private AdInfoHelper() {
    }

    /**
     * The ad's id, or null without an ad.
     */
    public static String getAdId(AppLovinAd ad) {
        // The numeric ad id as text; null only when no ad is given.
        return ad == null ? null : String.valueOf(ad.getAdIdNumber());
    }
}
