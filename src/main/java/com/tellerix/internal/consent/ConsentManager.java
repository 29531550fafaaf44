package com.tellerix.internal.consent;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored consent status: 0 unknown, 1 personalised ads allowed (also stored for requests
 * outside the EEA), 2 non-personalised ads only.
 */
public class ConsentManager {
    private static final String PREFS = "tellerix_consent";
    private static final String KEY_STATUS = "status";

    private final SharedPreferences preferences;

    private ConsentManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentManager getInstance(Context context) {
        // Each call builds a new manager; all read and write the same preferences file.
        return new ConsentManager(context);
    }

    public int getConsentStatus() {
        // 0 (unknown) until a status is stored.
        return preferences.getInt(KEY_STATUS, 0);
    }

    public void setConsentStatus(int status) {
        // Any int is stored as given, with no range check.
        preferences.edit().putInt(KEY_STATUS, status).apply();
    }
}
