// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing in this stub, unlike the Mobile Ads SDK, which initializes it.
     */
    public static void initialize(Context context, String appId) {
    }
}
