/*
 * Puts a MoPub banner into a caller-supplied container and relays the outcome to a
 * BannerAdListener. The constructor only stores the container, config, unit id and listener, and
 * builds a MopubBannerListener tied to this object. loadAndShow fills the shared AdRequest2 with
 * placement and size, reports to PlacementSelector, creates the MoPubView on first use and asks it
 * to load. Results come back through MopubBannerListener, which reads adRequest and adListener
 * directly.
 */
package com.pelderix.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.aiming.mdt.sdk.util.DeviceStatus;
import com.mopub.mobileads.MoPubView;

public class BannerAd implements IBannerEvent{
	
	private MoPubView bannerView;
	/**
	 * Package-visible and reused across calls: MopubBannerListener reports with this same request
	 * after a load.
	 */
	AdRequest2 adRequest=new AdRequest2();
	private String adUnitId;
    private AdConfig adConfig;

	private MoPubView.BannerAdListener mopubListener;

	private ViewGroup container;

	BannerAdListener adListener;
	
	public BannerAd(ViewGroup adContainer, AdConfig adConfig, String adUnitId, BannerAdListener listener){
		this.adListener=listener;
		this.adUnitId= adUnitId;
		this.adConfig=adConfig;
		this.container=adContainer;
		mopubListener=new MopubBannerListener(this, container);
    }
	
	@Override
	public void destroy() {
        if (this.bannerView != null) {
            this.bannerView.destroy();
        }
	}
	
	@Override
	public void loadAndShow(Context context, int width, int height) {
        this.adRequest.setPlacementId(this.adConfig.getPlacementId());
        adRequest.setHeight(height);
        adRequest.setWidth(width);
        PlacementSelector.reportLoadResult(context, adRequest, "8", "1");
        // The view is built only on the first call; later calls skip layout and just reload, so
        // the sizing from the first call stays.
        if (this.bannerView == null) {
            if (this.container == null) {
                if (this.adListener != null) {
                    this.adListener.onADFail("2011");
                }
                return;
            }
            try {
                this.bannerView = new MoPubView(this.container.getContext());
                this.bannerView.setAdUnitId(this.adUnitId);
                this.bannerView.setBannerAdListener(this.mopubListener);
                this.container.addView(this.bannerView);
                // The cast assumes a RelativeLayout container; any other parent makes it throw,
                // which the catch below turns into a failure.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.bannerView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                int containerWidth = this.container.getWidth();
                if (containerWidth == 0) {
                    // Container not laid out yet: fall back to the screen width.
                    containerWidth = DeviceStatus.getDisplayMetrics(this.container.getContext()).widthPixels;
                }
                // Keep the requested aspect ratio at the available width.
                layoutParams.height = containerWidth * height / width;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            catch (Exception exception) {
                // Dropped, so a later call sets a new view up again.
                this.container.removeView(this.bannerView);
                this.bannerView = null;
                if (this.adListener != null) {
                    this.adListener.onADFail("2004");
                }
                return;
            }
        }
        if (this.bannerView == null) {
            if (this.adListener != null) {
                this.adListener.onADFail("2012");
            }
            return;
        }
        this.bannerView.loadAd();
    }
}
