package com.tellerix.internal.yandex;

import com.tellerix.internal.interstitial.InterstitialAdapter;
import com.tellerix.logs.Logger;
import com.tellerix.model.Network;
import com.tellerix.sdk.BuildConfig;

import java.util.Map;

/**
 * Yandex networks are served only by the yandex flavour. This build is the no_yandex flavour,
 * so a Yandex network registers no adapter.
 */
public final class YandexAdapter {
    private static final Logger logger = Logger.getLogger(YandexAdapter.class);

    /**
     * Static holder only.
     */
    private YandexAdapter() {
    }

    /**
     * Only logs. The adapters map is left unchanged, so the network gets no adapter and listener
     * is never called.
     */
    public static void register(Map<String, InterstitialAdapter> adapters, Network network,
                                InterstitialAdapter.AdapterListener listener) {
        logger.log("network " + network.id + " skipped: yandex is not in the "
                + BuildConfig.FLAVOR_yandex + " build");
    }
}
