// Stand-in for the com.aiming.mdt.sdk ad SDK (not served by any registry): only the members this project calls.
package com.aiming.mdt.sdk.shell;

import android.content.Context;

import com.aiming.mdt.sdk.AdtAds;
import com.pelderix.ads.AdConfig;
import com.pelderix.ads.AdSource;
import com.pelderix.ads.ShellConfig;

public final class AdConfigHelper {
    private static volatile ShellConfig shellConfig;

    private AdConfigHelper() {
    }

    public static void setShellConfig(ShellConfig config) {
        shellConfig = config;
    }

    /** Null before a successful AdtAds.init. */
    public static ShellConfig getShellConfig(Context context) {
        return shellConfig;
    }

    /** Every source goes to the one SDK host of the setting; "" when unset. */
    public static String getHost(Context context, AdSource source) {
        return System.getProperty(AdtAds.HOST_PROPERTY, "");
    }

    public static AdConfig getPById(String placementId) {
        ShellConfig config = shellConfig;
        return config == null ? null : config.getPlacement(placementId);
    }
}
