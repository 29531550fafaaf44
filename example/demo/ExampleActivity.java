/*
 * Runs the SDK through one whole cycle from a screen: onCreate registers the log and ad listeners
 * and then calls init, the ready callback asks for a single cache, the loaded callback shows the
 * ad at once, and closing the ad opens the consent dialog with this activity as its listener.
 * Failures of init, of the ad and of the consent lookup are printed and nothing more is done with
 * them.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;

import com.tellerix.sdk.CaramelAdListener;
import com.tellerix.sdk.ConsentDialogListener;
import com.tellerix.util.AdsManager;

/**
 * An app's screen that uses the SDK: init, cache, show once loaded, then ask for consent.
 */
public class ExampleActivity extends Activity implements CaramelAdListener, ConsentDialogListener {
    private boolean cacheAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsManager.setLogListener(message -> System.out.println("[log] " + message));
        AdsManager.setAdsListener(this);
        AdsManager.init(this);
    }

    @Override
    public void onSdkInitialized() {
        System.out.println("[app] SDK ready");
        // The ready callback can come again (a listener set after init hears it too); one cache is enough.
        if (!cacheAsked) {
            // The flag is set before cache is called, so a ready callback that arrives while cache
            // is still running already finds it set.
            cacheAsked = true;
            AdsManager.cache(this);
        }
    }

    @Override
    public void onSdkInitFailed() {
        System.out.println("[app] SDK not ready");
    }

    @Override
    public void onAdLoaded() {
        System.out.println("[app] ad loaded, isAdLoaded=" + AdsManager.isAdLoaded());
        AdsManager.show();
    }

    @Override
    public void onAdOpened() {
        System.out.println("[app] ad opened");
    }

    @Override
    public void onAdClicked() {
        System.out.println("[app] ad clicked");
    }

    @Override
    public void onAdClosed() {
        System.out.println("[app] ad closed");
        // forceShow is false, and this activity gets the form-opened or lookup-error callback.
        AdsManager.showConsentDialog(this, false, this);
    }

    @Override
    public void onAdFailed(String reason) {
        System.out.println("[app] ad failed: " + reason);
    }

    @Override
    public void onConsentFormOpened() {
        System.out.println("[app] consent form opened");
    }

    @Override
    public void onError(String message) {
        System.out.println("[app] consent lookup failed: " + message);
    }
}
