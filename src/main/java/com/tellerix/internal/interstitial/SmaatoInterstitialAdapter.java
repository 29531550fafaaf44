/*
 * Adapts an interstitial SDK whose ads are addressed by two numeric IDs. initialize parses the
 * network key into a publisher ID on a fresh AdSettings, and loadUnit parses the unit key into an
 * ad space ID on that same object. loadUnit then builds a CmpManager for the current activity,
 * applies a GDPR mode chosen from the consent status and creates an Interstitial that loads
 * asynchronously. The listener maps the SDK's ready, will-show, landing page, close and failure
 * events onto the base notify methods.
 */
package com.tellerix.internal.interstitial;

import com.tellerix.internal.consent.ConsentManager;
import com.tellerix.internal.consent.cmp.CmpManager;
import com.tellerix.internal.consent.cmp.model.CmpSettings;
import com.tellerix.internal.consent.cmp.model.GdprMode;
import com.tellerix.logs.Logger;
import com.tellerix.model.Network;
import com.smaato.soma.AdSettings;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

public final class SmaatoInterstitialAdapter extends InterstitialAdapter {

    public SmaatoInterstitialAdapter(Network network, InterstitialAdapter.AdapterListener listener) {
        super(network, listener);
    }

    /**
     * Fixed page passed to every CmpSettings built by applyGdprConsent.
     */
    private static final String cmpUrl = "https://demofiles.smaato.com/cmp/index.html";

    private CmpManager cmpManager;
    private CmpSettings cmpSettings;

    private Interstitial interstitial;
    private AdSettings adSettings;
    private Logger logger = Logger.getLogger(getClass());

    private final InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onReadyToShow() {
            notifyLoaded();
        }

        @Override
        public void onWillShow() {
            notifyOpened();
        }

        // Opening the landing page is reported as a click.
        @Override
        public void onWillOpenLandingPage() {
            notifyClicked();
        }

        @Override
        public void onWillClose() {
            notifyClosed();
        }

        @Override
        public void onFailedToLoadAd() {
            // Reports cause -1, which notifyFailed ignores.
            notifyFailed(-1);
        }
    };

    /**
     * Builds new settings on each call, with null as the third argument, and hands them to the
     * current manager.
     */
    private void applyGdprConsent(GdprMode gdprMode) {
        cmpSettings = new CmpSettings(gdprMode, cmpUrl, null);
        cmpManager.applySettings(cmpSettings);
    }

    @Override
    public void show() {
        if (null != interstitial && interstitial.isInterstitialReady()) {
            interstitial.show();
            logger.log("open");
        }
    }

    @Override
    public void initialize(String unitKey) {
        // A non-numeric key makes Long.parseLong throw NumberFormatException; the base load
        // catches and prints it, so no failure event is sent.
        long publisherId = Long.parseLong(unitKey);
        adSettings = new AdSettings();
        adSettings.setPublisherId(publisherId);
        logger.log("preload");
    }

    @Override
    public void clear() {
        if (null != interstitial) {
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
            interstitial = null;
            logger.log("clear");
        }
    }

    @Override
    protected void loadUnit(String unitKey) {
        // Relies on the adSettings that initialize created; it is null until initialize has run.
        long adSpaceId = Long.parseLong(unitKey);
        adSettings.setAdspaceId(adSpaceId);

        int status = ConsentManager.getInstance(getContext()).getConsentStatus();

        cmpManager = new CmpManager(getActivity());
        // A status of 2 selects CMPGDPREnabled and any other value selects CMPGDPRDisabled.
        applyGdprConsent(status == 2 ? GdprMode.CMPGDPREnabled : GdprMode.CMPGDPRDisabled);
        loadInterstitial();
        logger.log("load unit with id = " + unitKey);
    }

    private void loadInterstitial() {
        // Create a interstitial object and set the adSettings and listener to it.
        interstitial = new Interstitial(getContext());
        interstitial.setAdSettings(adSettings);
        interstitial.setInterstitialAdListener(interstitialListener);
        // The result comes back through interstitialListener as either onReadyToShow or
        // onFailedToLoadAd.
        interstitial.asyncLoadNewBanner();
    }
}
