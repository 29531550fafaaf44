/*
 * Tests the consent flow of ConsentManager through AdsManager. showConsentDialog asks the test
 * server whether the publisher is in the EEA, then either starts ConsentActivity or stores status
 * 1, and a failed lookup reaches the listener's onError. The tests also check that a stored status
 * skips the lookup unless forced, that the form's two buttons store 1 or 2, and that the stored
 * status reaches AdMob, MoPub and the IAB preference on the next ad load. setUp starts the server
 * and waits for SDK init before each test, and tearDown stops the server.
 */
package com.tellerix.internal.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.mopub.common.MoPub;
import com.tellerix.internal.interstitial.AdMobInterstitial;
import com.tellerix.internal.interstitial.InterstitialAdapter;
import com.tellerix.internal.interstitial.MoPubInterstitialAdapter;
import com.tellerix.internal.interstitial.SmaatoInterstitialAdapter;
import com.tellerix.model.Network;
import com.tellerix.model.Unit;
import com.tellerix.sdk.CaramelAdListener;
import com.tellerix.sdk.ConsentDialogListener;
import com.tellerix.util.AdsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * SDK and listener callbacks add to this list while the Await lambdas read it, so it is a
     * CopyOnWriteArrayList.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StandInServer server;
    private Activity activity;
    private ConsentManager consent;

    private final ConsentDialogListener listener = new ConsentDialogListener() {
        public void onConsentFormOpened() { events.add("opened"); }
        public void onError(String message) { events.add("error"); }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every test reads and writes the status through this one instance, so a status set here
        // is the one the dialog and adapters see.
        consent = ConsentManager.getInstance(activity);
        AdsManager.setAdsListener(new CaramelAdListener() {
            public void onSdkInitialized() { events.add("ready"); }
            public void onSdkInitFailed() { }
            public void onAdLoaded() { }
            public void onAdOpened() { }
            public void onAdClicked() { }
            public void onAdClosed() { }
            public void onAdFailed(String reason) { }
        });
        AdsManager.init(activity);
        // remove returns true only once "ready" has arrived, and it also takes the entry out, so
        // the tests start with an empty event list.
        Await.until(() -> events.remove("ready"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts the recorded EEA lookups for the one publisher id the config names, so a test can
     * tell whether a lookup went out.
     */
    private int lookups() {
        return (int) server.count("GET /eea?pubs=pub-0000000000000001");
    }

    @Test
    public void insideTheEeaTheFormOpens() {
        AdsManager.showConsentDialog(activity, false, listener);
        Await.until(() -> events.contains("opened"));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ConsentActivity.class.getName(), started.getComponent().getClassName());
        // Inside the EEA the lookup only opens the form. The status stays 0 until a button is
        // pressed.
        assertEquals(0, consent.getConsentStatus());
    }

    @Test
    public void outsideTheEeaStatusOneIsStored() throws Exception {
        // With "eea" set to false the server answers outside the EEA, so status 1 is stored with
        // no form.
        server.data.put("eea", false);
        AdsManager.showConsentDialog(activity, false, listener);
        Await.until(() -> consent.getConsentStatus() == 1);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFailedLookupReachesOnError() {
        // With the server down the lookup fails. tearDown then calls stop a second time.
        server.stop();
        AdsManager.showConsentDialog(activity, false, listener);
        Await.until(() -> events.contains("error"));
    }

    @Test
    public void aStoredStatusSkipsTheLookupUnlessForced() {
        consent.setConsentStatus(2);
        AdsManager.showConsentDialog(activity, false, listener);
        // stays returns false as soon as a lookup is recorded within 500 ms. Status 2 is already
        // stored, so the unforced call must send none.
        assertTrue(Await.stays(() -> lookups() == 0, 500));

        // With force true the lookup runs despite the stored status. The server's default answer
        // opens the form, and exactly one lookup is then counted.
        AdsManager.showConsentDialog(activity, true, listener);
        Await.until(() -> events.contains("opened"));
        assertEquals(1, lookups());
    }

    @Test
    public void theFormStoresTheAnswer() {
        ActivityController<ConsentActivity> form = Robolectric.buildActivity(ConsentActivity.class).setup();
        // button1 stores status 1 and button2 stores status 2, and each press finishes the
        // activity.
        form.get().findViewById(android.R.id.button1).performClick();
        assertEquals(1, consent.getConsentStatus());
        assertTrue(form.get().isFinishing());

        form = Robolectric.buildActivity(ConsentActivity.class).setup();
        form.get().findViewById(android.R.id.button2).performClick();
        assertEquals(2, consent.getConsentStatus());
        assertTrue(form.get().isFinishing());
    }

    @Test
    public void theStatusReachesTheNetworks() throws Exception {
        // Status 2 makes AdMob requests carry npa "1", blocks MoPub's personal data collection and
        // writes "1" to IABConsent_SubjectToGDPR.
        consent.setConsentStatus(2);
        loadNetworks();
        assertEquals("1", admobExtras.getString("npa"));
        assertFalse(MoPub.getPersonalInformationManager().canCollectPersonalInformation());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABConsent_SubjectToGDPR", null));

        consent.setConsentStatus(1);
        loadNetworks();
        // Under status 1 the AdMob request carries no AdMob network extras bundle at all, so the
        // field read back is null.
        assertNull(admobExtras);
        assertTrue(MoPub.getPersonalInformationManager().canCollectPersonalInformation());
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(activity).getString("IABConsent_SubjectToGDPR", null));
    }

    /**
     * Set by loadNetworks from the AdMob request it built, and read by
     * theStatusReachesTheNetworks.
     */
    private Bundle admobExtras;

    /** Loads one unit in each network, as a caching round does. */
    private void loadNetworks() throws Exception {
        // The MoPub adapter applies consent when it starts the MoPub SDK, so each round starts it anew.
        set(MoPub.class, null, "initialized", false);
        List<Unit> loaded = new CopyOnWriteArrayList<>();
        InterstitialAdapter.AdapterListener adapterListener = new InterstitialAdapter.AdapterListener() {
            public void onLoaded(Unit unit) { loaded.add(unit); }
            public void onOpened(Unit unit, String adId) { }
            public void onFailed(Unit unit) { }
            public void onClicked(Unit unit) { }
            public void onClosed(Unit unit) { }
        };
        // Kept in its own variable so its private request can be read back by reflection after the
        // load.
        AdMobInterstitial admob = new AdMobInterstitial(network("admob-app"), adapterListener);
        InterstitialAdapter[] adapters = {admob,
                new MoPubInterstitialAdapter(network("mopub-app"), adapterListener),
                new SmaatoInterstitialAdapter(network("1100042525"), adapterListener)};
        for (InterstitialAdapter adapter : adapters) {
            // All three adapters load the same unit key. Only the network keys differ.
            adapter.load(new WeakReference<>(activity), unit("130626426"));
        }
        // Counts only onLoaded calls. If any adapter fails, the wait ends in Await's timeout
        // error.
        Await.until(() -> loaded.size() == adapters.length);
        // Reads the private interstitialAd field of AdMobInterstitial, then that object's request
        // field. Renaming either field makes getDeclaredField throw.
        AdRequest request = (AdRequest) get(get(admob, "interstitialAd"), "request");
        admobExtras = request.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    /**
     * The same string serves as both the network id and its app key.
     */
    private static Network network(String key) {
        Network network = new Network();
        network.id = key;
        network.key = key;
        return network;
    }

    private static Unit unit(String key) {
        Unit unit = new Unit();
        unit.key = key;
        return unit;
    }

    /**
     * getDeclaredField on the runtime class finds only fields declared on that class itself, not
     * inherited ones.
     */
    private static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Takes the class explicitly, so a null target sets a static field, as MoPub's initialized
     * flag is set above.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
