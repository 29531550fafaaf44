// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MoPubView extends View {
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;
    private boolean loaded;

    public MoPubView(Context context) {
        super(context);
        // A plain green view stands for the banner; no ad creative is rendered as in the MoPub
        // SDK.
        setBackgroundColor(Color.rgb(0, 100, 0));
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onBannerClicked(this);
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String id = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty()) {
                if (listener != null) {
                    listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
                }
            } else {
                loaded = true;
                if (listener != null) {
                    listener.onBannerLoaded(this);
                }
            }
        });
    }

    /**
     * Only drops the listener here; nothing else is released.
     */
    public void destroy() {
        listener = null;
    }
}
