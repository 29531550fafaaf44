/*
 * Adapts an interstitial SDK that needs global initialization before an ad can be created. If the
 * SDK is not yet initialized, loadUnit starts init with the unit key and a MoPubInitListener,
 * which later applies the consent choice and loads. If it is initialized, loadUnit creates and
 * loads the interstitial at once. Both paths attach the same listener, which maps the SDK's
 * loaded, failed, shown, clicked and dismissed events to the base notify methods, and clear
 * removes that listener, destroys the ad and drops the reference.
 */
package com.tellerix.internal.interstitial;

import com.tellerix.internal.consent.ConsentManager;
import com.tellerix.logs.Logger;
import com.tellerix.model.Network;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public final class MoPubInterstitialAdapter extends InterstitialAdapter {

    private MoPubInterstitial interstitial;
    private Logger logger = Logger.getLogger(getClass());

    public MoPubInterstitialAdapter(Network network, AdapterListener listener) {
        super(network, listener);
    }

    @Override
    public void show() {
        // Ignored unless an ad exists and reports itself ready.
        if (null != interstitial && interstitial.isReady()) {
            interstitial.show();
            logger.log("open");
        }
    }

    @Override
    public void clear() {
        if (null != interstitial) {
            // The listener is removed before destroy so that no event arrives after clearing.
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
            interstitial = null;
            logger.log("clear");
        }
    }

    @Override
    protected void loadUnit(String unitKey) {
        if (!MoPub.isSdkInitialized()) {
            // When initialization is needed, the unit key is also used as the SDK configuration
            // key.
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(unitKey).build();
            MoPub.initializeSdk(getContext(), sdkConfiguration, new MoPubInitListener(unitKey));
        } else {
            // This path skips the consent update done in MoPubInitListener, so consent is set only
            // during a load that also initializes the SDK.
            interstitial = new MoPubInterstitial(getActivity(), unitKey);
            interstitial.setInterstitialAdListener(interstitialListener);
            interstitial.load();
        }
    }

    /**
     * Carries the unit ID across the asynchronous init so the load can run once initialization
     * ends.
     */
    class MoPubInitListener implements SdkInitializationListener {
        private String unitId;

        public MoPubInitListener(String unitId) {
            this.unitId = unitId;
        }

        @Override
        public void onInitializationFinished() {
            final PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
            if (personalInfoManager != null) {
                // A consent status of 2 revokes consent in the SDK and any other value grants it;
                // the step is skipped when no personal info manager is available.
                if (ConsentManager.getInstance(getContext()).getConsentStatus() == 2)
                    personalInfoManager.revokeConsent();
                else personalInfoManager.grantConsent();
            }
            interstitial = new MoPubInterstitial(getActivity(), unitId);
            interstitial.setInterstitialAdListener(interstitialListener);
            interstitial.load();
            logger.log("load unit with id = " + unitId);
        }
    }

    private final MoPubInterstitial.InterstitialAdListener interstitialListener = new MoPubInterstitial.InterstitialAdListener() {
        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            notifyLoaded();
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            // The SDK error code is dropped, and the base class is given cause 0.
            notifyFailed(0);
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            notifyOpened();
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            notifyClicked();
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            notifyClosed();
        }
    };
}
