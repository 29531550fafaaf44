/*
 * Starts the AppLovin SDK from the shell configuration and preloads ads for each placement that
 * has an AppLovin network with nonzero weight. Interstitial ads arrive through a load listener and
 * are stored in a per-zone FIFO queue, which pollAd drains one ad at a time. enqueueAd and pollAd
 * are both synchronized on the class, so listener callbacks and readers cannot interleave inside
 * the map.
 */
package com.pelderix.ads;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class AppLovinManager
{
    /**
     * Keyed by the network key passed to loadNextAdForZoneId; each queue holds ads in arrival
     * order.
     */
    private static final Map<String, Queue<AppLovinAd>> adCache = new HashMap<>();

    public static synchronized AppLovinAd pollAd(String adUnitId)
    {
        Queue<AppLovinAd> ads = adCache.get(adUnitId);
        // Returns null both for a zone that never received an ad and for an emptied queue, so
        // callers cannot tell the two apart.
        return ads != null && !ads.isEmpty() ? ads.poll() : null;
    }

    private static synchronized void enqueueAd(AppLovinAd ad, String adUnitId)
    {
        Queue<AppLovinAd> ads = adCache.get(adUnitId);
        // A zone's queue is created on its first ad, and no code here removes it.
        if (ads == null)
        {
            ads = new LinkedList<>();
            adCache.put(adUnitId, ads);
        }
        ads.offer(ad);
    }

    public static void init(Context context, ShellConfig shellConfig) {
        AdLog.log("init Applovin");
        // "7" is the ad source id under which the AppLovin settings are stored
        AppLovinSdk sdk = AppLovinSdk.getInstance(shellConfig.getAppKeys().get("7"), new AppLovinSdkSettings(context.getApplicationContext()), context.getApplicationContext());
        if (sdk == null)
        {
            AdLog.log("empty lovin");
            return;
        }
        sdk.initializeSdk();
        for (AdConfig placement : shellConfig.getPlacements().values()) {
            final NetworkConfig network = placement.getNetworks().get("7");
            // Placements with no network under the same source id, or with weight 0, get no
            // preload.
            if (network == null || network.getWeight() == 0) {
                continue;
            }
            AdLog.log("placementId:" + placement.getPlacementId() + "---type:" + placement.getAdType());
            AppLovinIncentivizedInterstitial interstitial = AppLovinIncentivizedInterstitial.create(network.getKey(), sdk);
            // ad type 2: rewarded video
            if (placement.getAdType() == 2)
            {
                // Rewarded ads are preloaded only inside this SDK object; nothing is added to
                // adCache for them.
                interstitial.preload(null);
                AdLog.log("applovin preload video");
            }
            // ad type 4: interstitial
            if (placement.getAdType() == 4)
            {
                AdLog.log("applovin preload INTERSTITIAL");
                sdk.getAdService().loadNextAdForZoneId(network.getKey(),
                        new AppLovinAdLoadListener() {
                            @Override
                            public void adReceived(AppLovinAd appLovinAd) {
                                enqueueAd(appLovinAd, network.getKey());
                            }

                            @Override
                            public void failedToReceiveAd(int errorCode) {
                                AdLog.log("applovin Interstitial failed to load with error: " + errorCode );
                            }

                        });
            }
        }
    }
}
