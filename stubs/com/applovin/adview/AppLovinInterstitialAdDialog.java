// Stand-in for the AppLovin SDK (not served by any registry): only the members this project calls.
package com.applovin.adview;

import android.content.Context;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import standin.ShownAd;

public class AppLovinInterstitialAdDialog {
    private final Context context;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        this.clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        this.displayListener = listener;
    }

    /**
     * Stands for the AppLovin full-screen ad with a small dialog from ShownAd, which has no
     * completion button.
     */
    public void showAndRender(AppLovinAd ad) {
        ShownAd.show(context, "AppLovin",
                () -> {
                    if (clickListener != null) {
                        clickListener.adClicked(ad);
                    }
                },
                null,
                () -> {
                    if (displayListener != null) {
                        displayListener.adHidden(ad);
                    }
                });
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }
}
