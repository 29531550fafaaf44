/*
 * Forwards MoPub banner callbacks to the owning BannerAd's listener and logs each one through
 * AdLog. The listener is read from bannerAd when each callback runs, so each callback checks it
 * for null; only a successful load also reports to PlacementSelector.
 */
package com.pelderix.ads;

import android.view.ViewGroup;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

class MopubBannerListener implements MoPubView.BannerAdListener {
    final ViewGroup container;
    final BannerAd bannerAd;

    MopubBannerListener(BannerAd bannerAd, ViewGroup container) {
        this.bannerAd = bannerAd;
        this.container = container;
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        AdLog.log("MoPub-onBannerLoaded");
        if (bannerAd.adListener != null) {
            bannerAd.adListener.onADReady();
        }
        if (this.container != null) {
            // Both reports reuse the request filled by loadAndShow and need the container's
            // context, so they are skipped without a container.
            PlacementSelector.reportLoadResult(this.container.getContext(), this.bannerAd.adRequest, "0", "4");
            PlacementSelector.reportLoadResult(this.container.getContext(), this.bannerAd.adRequest, "8", "2");
        }
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode code) {
        AdLog.log("MoPub-onBannerFailed:" + code.toString());
        if (bannerAd.adListener != null) {
            // Every MoPub error code maps to the same failure code; the specific code reaches only
            // the log.
            bannerAd.adListener.onADFail("2001");
        }
        AdLog.log("MoPub failed :" + code.toString());
    }

    @Override
    public void onBannerClicked(MoPubView banner) {
        AdLog.log("MoPub-onBannerClicked");
        if (bannerAd.adListener != null) {
            bannerAd.adListener.onADClick();
        }
    }

    @Override
    public void onBannerExpanded(MoPubView banner) {
        // Expand and collapse are logged but not passed on to the listener.
        AdLog.log("MoPub-onBannerExpanded");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        AdLog.log("MoPub-onBannerCollapsed");
    }
}
