/*
 * Wraps Chartboost rewarded video for one placement behind the AdBase2 interface. The load method
 * must run first: it starts Chartboost with the activity, installs a RewardDelegate, and either
 * reports an already cached video at once or asks Chartboost to cache one. The delegate turns
 * Chartboost callbacks into AdCallback events, records whether the reward was earned, makes the
 * result token on caching, and reports clicks and impressions with it. The show method plays the
 * video only when Chartboost has one ready, and when the config marks the ad as video a Danmaku
 * overlay is shown on display and hidden by hideOverlay.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import org.json.JSONObject;

public class RewardedVideoAd extends AdBase2 {

    private boolean hasVideo;
    private AdCallback listener;

    private String placement;
    private String resultToken;
    private AdConfig adConfig;

    public RewardedVideoAd(AdConfig config, String placement, AdCallback callback) {
        this.listener = callback;
        this.adConfig = config;
        // An empty or null placement falls back to "Default", so every Chartboost call gets a
        // non-empty location.
        this.placement = TextUtils.isEmpty(placement) ? "Default" : placement;
        this.hasVideo = this.adConfig.isVideo();
    }

    @Override
    public void show(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        if (!Chartboost.hasRewardedVideo(this.placement)) {
            // "2007": no rewarded video ready for this placement
            if (this.listener != null) {
                this.listener.onAdFailed(activity, this, "2007", this.placement);
            }
            return;
        }
        Chartboost.showRewardedVideo(this.placement);
    }

    @Override
    public boolean isReady(String placement) {
        // Answers for the placement fixed at construction; the argument is not consulted.
        return Chartboost.hasRewardedVideo(this.placement);
    }

    @Override
    public void load(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Chartboost.onCreate(activity);
            Chartboost.onStart(activity);
            // Each load installs a new delegate, so its reward flag starts false for the next
            // video.
            Chartboost.setDelegate(new RewardDelegate(activity));
            // A video already cached is reported as loaded without another cache request;
            // otherwise the outcome arrives later through didCacheRewardedVideo or
            // didFailToLoadRewardedVideo.
            if (Chartboost.hasRewardedVideo(placement)) {
                if (listener != null) {
                    listener.onAdLoaded(activity, this, placement);
                }
            } else {
                Chartboost.cacheRewardedVideo(placement);
            }
            return;
        }
        // "2018": missing or finishing activity
        if (listener != null) {
            listener.onAdFailed(activity, this, "2018", placement);
        }
    }

    @Override
    public void hideOverlay(Context context) {
        if (hasVideo) {
            Danmaku.hide();
        }
    }

    @Override
    public String getAdType() {
        return "11";
    }

    private class RewardDelegate extends ChartboostDelegate {
        private Context appContext;
        /**
         * Set only by didCompleteRewardedVideo and passed to onAdClosed, so a video closed before
         * completion reports no reward.
         */
        private boolean rewardGranted;

        private RewardDelegate(Context context) {
            // Holds the application context rather than the activity.
            this.appContext = context.getApplicationContext();
        }

        public boolean shouldDisplayRewardedVideo(String location) {
            return true;
        }

        public void didClickRewardedVideo(String location) {
            if (listener != null) {
                listener.onAdClicked(appContext, RewardedVideoAd.this, location);
            }
            EventTracker.getInstance().trackClick(appContext, RewardedVideoAd.this.getAdType(), placement, ConfigUtil.isFlagSet(adConfig, 3), resultToken);
        }

        public void didCloseRewardedVideo(String location) {
            if (listener != null) {
                listener.onAdClosed(appContext, location, rewardGranted);
            }
        }

        public void didCompleteRewardedVideo(String location, int reward) {
            this.rewardGranted = true;
        }

        public void didDisplayRewardedVideo(String location) {
            ImpressionReporter.report(appContext, new JSONObject(), "/at/impr", resultToken, Integer.toString(8), adConfig.getPlacementId());
            if (hasVideo) {
                Danmaku.show(appContext, adConfig.getPlacementId(), "11", resultToken);
            }
        }

        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            if (listener != null) {
                // The Chartboost error's enum name becomes the failure code, unlike the numeric
                // codes that show and load pass.
                listener.onAdFailed(appContext, RewardedVideoAd.this, error.name(), location);
            }
        }

        public void didCacheRewardedVideo(String location) {
            if (listener != null) {
                listener.onAdLoaded(this.appContext, RewardedVideoAd.this, location);
            }
            // A new token is made for each cached video and read by the click and impression
            // reports that follow.
            resultToken = StringUtil.generateToken(placement);
        }

        /**
         * Nothing happens on dismissal; closing is reported through didCloseRewardedVideo.
         */
        public void didDismissRewardedVideo(String location) {
        }
    }
}
