// Stand-in for the Chartboost SDK (not served by any registry): only the members this project calls.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.chartboost.sdk.Model.CBError;
import java.util.HashSet;
import java.util.Set;
import standin.ShownAd;

public class Chartboost {
    private static final Set<String> CACHED = new HashSet<>();
    private static Activity activity;
    private static ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static void onCreate(Activity activity) {
        Chartboost.activity = activity;
    }

    /**
     * Has an empty body in this stub, unlike the Chartboost SDK, which uses it for lifecycle
     * tracking.
     */
    public static void onStart(Activity activity) {
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    public static boolean hasRewardedVideo(String location) {
        return location != null && CACHED.contains(location);
    }

    public static void cacheRewardedVideo(String location) {
        // Any non-empty location caches on the next main-loop turn without a network fetch.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (location == null || location.isEmpty()) {
                if (delegate != null) {
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            } else {
                CACHED.add(location);
                if (delegate != null) {
                    delegate.didCacheRewardedVideo(location);
                }
            }
        });
    }

    public static void showRewardedVideo(String location) {
        if (!hasRewardedVideo(location) || activity == null
                || (delegate != null && !delegate.shouldDisplayRewardedVideo(location))) {
            return;
        }
        CACHED.remove(location);
        ShownAd.show(activity, "Chartboost",
                () -> {
                    if (delegate != null) {
                        delegate.didClickRewardedVideo(location);
                    }
                },
                () -> {
                    if (delegate != null) {
                        // The reward is always 1 here, where Chartboost passes the location's
                        // configured reward.
                        delegate.didCompleteRewardedVideo(location, 1);
                    }
                },
                () -> {
                    if (delegate != null) {
                        delegate.didDismissRewardedVideo(location);
                        delegate.didCloseRewardedVideo(location);
                    }
                });
        if (delegate != null) {
            delegate.didDisplayRewardedVideo(location);
        }
    }
}
