/*
 * Immutable holder of three consent settings: whether GDPR handling is on, a CMP address and a
 * consent string, each set once in the constructor.
 */
package com.tellerix.internal.consent.cmp.model;

public class CmpSettings {
    private final GdprMode gdprMode;
    private final String cmpUrl;
    private final String consentString;

    public CmpSettings(GdprMode gdprMode, String cmpUrl, String consentString) {
        this.gdprMode = gdprMode;
        this.cmpUrl = cmpUrl;
        this.consentString = consentString;
    }

    public GdprMode getGdprMode() {
        return gdprMode;
    }

    public String getCmpUrl() {
        return cmpUrl;
    }

    public String getConsentString() {
        return consentString;
    }
}
