package com.tellerix.external;

import com.tellerix.model.Data;

/**
 * One interstitial mediation controller: caches an ad through the configured networks and shows it.
 */
public interface Controller {

    void cache(Object ctx);

    boolean isAdLoaded();

    void setListener(Listener listener);

    void show();

    void showConsentDialog(Object ctx, boolean forceShow, ConsentDialogListener listener);

    void updateData(Data data);

    interface Listener {
        void initSuccess();

        void initFailure();

        /** The server asked for a fresh config. */
        void initUpdate();

        void onAdLoaded();

        void onAdOpened();

        void onAdClicked();

        void onAdClosed();

        /**
         * Failures come as a Throwable, not as a code or reason string.
         */
        void onAdFailed(Throwable throwable);
    }

    /**
     * Reports the consent form opening, or a lookup failure as text.
     */
    interface ConsentDialogListener {
        void onConsentFormOpened();

        void onError(String message);
    }
}
