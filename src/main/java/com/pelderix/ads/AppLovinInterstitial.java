/*
 * Wraps an AppLovin interstitial for the ad framework. init obtains the SDK with the key stored
 * under ad type "7", builds a dialog with click and display listeners, then either takes a
 * preloaded ad from AppLovinManager or asks the ad service to load one for zoneId. Load results
 * arrive in adReceived or failedToReceiveAd, and a matching ad is stored in loadedAd. showAd
 * depends on isReady, which needs the SDK, the dialog, a stored ad and the adReady flag, so init
 * must run first.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import org.json.JSONObject;

public class AppLovinInterstitial extends AdBase implements AppLovinAdLoadListener {

    AdConfig adConfig;
    String zoneId;
    private AppLovinInterstitialAdDialog interstitialDialog;
    private AppLovinSdk appLovinSdk;
    AdEventListener adListener;
    private AppLovinAd loadedAd;
    /**
     * Set in adReceived on both its paths, and cleared by init and after each show; isReady also
     * checks loadedAd, so this flag alone does not mean an ad is held.
     */
    private boolean adReady = false;
    /**
     * Copied from the config at construction; it decides whether the Danmaku overlay is shown on
     * display and hidden on close or release.
     */
    private boolean isVideo;


    public AppLovinInterstitial(AdConfig adConfig, String key, AdEventListener adListener) {
        super(adListener);
        this.adListener = adListener;
        this.adConfig = adConfig;
        zoneId = key;
        isVideo = adConfig.isVideo();
    }


    @Override
    public void adReceived(AppLovinAd appLovinAd) {

        adReady = true;
        AdLog.debug("AppLovin-interstitialad-Loaded");
        // An ad is rejected when it is null or its zone differs from zoneId, for example a
        // preloaded ad from another zone; code 2001 is reported and loadedAd keeps its value,
        // which is null right after init.
        if(appLovinAd == null || !TextUtils.equals(zoneId, appLovinAd.getZoneId())){
            AdLog.debug("AppLovin-interstitialad-Loaded is not video");
            if (adListener != null) {
                adListener.onAdFailed(AppLovinInterstitial.this, "2001");
            }
        }else{
            AdLog.debug("AppLovin-interstitialad-Loaded video");
            loadedAd = appLovinAd;
            if (adListener != null) {
                adListener.onAdLoaded(AppLovinInterstitial.this);
            }
        }
    }

    @Override
    public void showAd(Context context) {

        if (context == null) {
            AdLog.debug("Applovin-interstitialAd empty context");
            return;
        }

        // After showAndRender the flag is cleared, so a second showAd for the same ad reports 2007
        // until init loads another one.
        if (isReady()) {
            interstitialDialog.showAndRender(loadedAd);
            adReady = false;
        } else {
            if (adListener != null) {
                adListener.onAdFailed(AppLovinInterstitial.this, "2007");
            }
            AdLog.debug("AppLovin not ready");
        }
    }

    @Override
    public boolean isReady() {

        return appLovinSdk != null && loadedAd != null && interstitialDialog != null && adReady;
    }

    @Override
    public String getAdType() {
        return "7";
    }

    @Override
    public void init(Context context) {
        // Reset first so isReady stays false on every failure path below until a new ad is
        // received.
        adReady = false;
        loadedAd = null;
        if (context == null) {
            if (adListener != null) {
                adListener.onAdFailed(AppLovinInterstitial.this, "2008");
            }
            AdLog.debug("Applovin interstitialAd empty context");
        } else {
            ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
            if (shellConfig == null) {
                if (adListener != null) {
                    adListener.onAdFailed(AppLovinInterstitial.this, "2009");
                }
                AdLog.debug("empty shellConfig");
                return;
            }
            // The SDK key for this network is stored under the ad type "7"
            appLovinSdk = AppLovinSdk.getInstance(shellConfig.getAppKeys().get("7"), new AppLovinSdkSettings(context), context);
            if (appLovinSdk != null) {

                // The dialog is built on the application context, while the listeners below keep
                // the context passed to init for tracking and the overlay.
                interstitialDialog = AppLovinInterstitialAd.create(appLovinSdk, context.getApplicationContext());

                interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        AdLog.debug("AppLovin-interstitialad-onClicked");
                        if (adListener != null) {
                            adListener.onAdClicked(AppLovinInterstitial.this);
                        }
                        String clickId = AdInfoHelper.getAdId(appLovinAd);
                        EventTracker.getInstance().trackClick(context, getAdType(), zoneId, ConfigUtil.isFlagSet(adConfig, 3), clickId);
                    }
                });

                interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        AdLog.debug("AppLovin-onOpened");

                        // The impression is reported when the ad is displayed, not when it loads,
                        // using the id taken from the displayed ad.
                        String imprId = AdInfoHelper.getAdId(appLovinAd);
                        ImpressionReporter.report(context, new JSONObject(), "/at/impr", imprId, Integer.toString(6), adConfig.getPlacementId());
                        if (isVideo) {
                            Danmaku.show(context, adConfig.getPlacementId(), "7", imprId);
                        }
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        AdLog.debug("AppLovin-interstitial-onClosed");
                        if (adListener != null) {
                            adListener.onAdClosed();
                        }

                        // The overlay is hidden through AdtAds.runOnUiThread here, whereas release
                        // calls Danmaku.hide directly on the caller's thread.
                        AdtAds.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isVideo) {
                                    Danmaku.hide();
                                }
                            }
                        });
                    }
                });

                AppLovinAdService adService = appLovinSdk.getAdService();

                // Use an ad that was already preloaded for this zone, if any
                AppLovinAd polled = AppLovinManager.pollAd(zoneId);
                if (polled != null) {
                    AdLog.debug("has preloaded for applovin :" + zoneId);
                    // A polled ad goes through adReceived synchronously, so the listener may get
                    // onAdLoaded or onAdFailed before init returns.
                    adReceived(polled);
                } else {
                    // This object is the load listener, so the service's result comes back through
                    // adReceived or failedToReceiveAd.
                    adService.loadNextAdForZoneId(zoneId, this);
                }
            } else {
                if (adListener != null) {
                    adListener.onAdFailed(AppLovinInterstitial.this, "2009");
                }
                AdLog.debug("empty Applovin interstitialAd");
            }
        }
    }

    @Override
    public void release() {
        if (isVideo) {
            Danmaku.hide();
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The SDK's errorCode is only logged; the listener gets 2001, the same code used for a
        // null or wrong-zone ad.
        AdLog.debug("AppLovin-interstitial-failed to load with error code " + errorCode);
        if (adListener != null) {
            adListener.onAdFailed(AppLovinInterstitial.this, "2001");
        }
    }
}
