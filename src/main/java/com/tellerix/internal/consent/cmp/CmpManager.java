/*
 * Writes a CMP settings object into the default SharedPreferences with a single editor apply:
 * whether GDPR applies as "1" or "0", whether a CMP is present, and the consent string.
 */
package com.tellerix.internal.consent.cmp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tellerix.internal.consent.cmp.model.CmpSettings;
import com.tellerix.internal.consent.cmp.model.GdprMode;

/**
 * Stores CMP settings under the IAB consent keys in the default SharedPreferences, where the
 * Smaato SDK reads them.
 */
public class CmpManager {
    public static final String SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";
    public static final String CONSENT_STRING = "IABConsent_ConsentString";
    public static final String CMP_PRESENT = "IABConsent_CMPPresent";

    private final SharedPreferences preferences;

    public CmpManager(Activity activity) {
        preferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
    }

    public void applySettings(CmpSettings settings) {
        // Only the CMPGDPREnabled mode writes "1" and any other mode writes "0"; a CMP counts as
        // present when the settings carry a CMP URL.
        SharedPreferences.Editor editor = preferences.edit()
                .putString(SUBJECT_TO_GDPR, settings.getGdprMode() == GdprMode.CMPGDPREnabled ? "1" : "0")
                .putBoolean(CMP_PRESENT, settings.getCmpUrl() != null);
        if (settings.getConsentString() == null) {
            // Removing the key keeps an earlier consent string from outliving a null one.
            editor.remove(CONSENT_STRING);
        } else {
            editor.putString(CONSENT_STRING, settings.getConsentString());
        }
        editor.apply();
    }
}
