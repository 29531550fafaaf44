package com.pelderix.ads;

import android.view.ViewGroup;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * Forwards MoPub banner callbacks to the BannerAd's listener. Load results are reported with the
 * BannerAd's shared request.
 */
class MopubBannerListener implements MoPubView.BannerAdListener {
    final ViewGroup container;
    final BannerAd outer;

    MopubBannerListener(BannerAd bannerAd, ViewGroup container2) {
        this.outer = bannerAd;
        this.container = container2;
    }

    @Override // com.mopub.mobileads.MoPubView.BannerAdListener
    public void onBannerLoaded(MoPubView banner) {
        AdLog.log("MoPub-onBannerLoaded");
        if (outer.adListener != null) {
            outer.adListener.onADReady();
        }
        if (this.container != null) {
            // These reports need the container's context, so they are skipped without a container.
            // The listener is still notified.
            PlacementSelector.reportLoadResult(this.container.getContext(), this.outer.adRequest, "0", "4");
            PlacementSelector.reportLoadResult(this.container.getContext(), this.outer.adRequest, "8", "2");
        }
    }

    @Override // com.mopub.mobileads.MoPubView.BannerAdListener
    public void onBannerFailed(MoPubView banner, MoPubErrorCode code) {
        AdLog.log("MoPub-onBannerFailed:" + code.toString());
        if (outer.adListener != null) {
            // Every MoPub error code maps to 2001. The specific code is only logged.
            outer.adListener.onADFail("2001");
        }
        AdLog.log("MoPub failed :" + code.toString());
    }

    @Override // com.mopub.mobileads.MoPubView.BannerAdListener
    public void onBannerClicked(MoPubView banner) {
        AdLog.log("MoPub-onBannerClicked");
        if (outer.adListener != null) {
            outer.adListener.onADClick();
        }
    }

    /**
     * Expand and collapse are only logged, not forwarded.
     */
    @Override
    public void onBannerExpanded(MoPubView banner) {
        AdLog.log("MoPub-onBannerExpanded");
    }

    @Override
    public void onBannerCollapsed(MoPubView banner) {
        AdLog.log("MoPub-onBannerCollapsed");
    }
}
