// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private boolean consent;

    public void grantConsent() {
        consent = true;
    }

    public void revokeConsent() {
        consent = false;
    }

    public boolean canCollectPersonalInformation() {
        return consent;
    }
}
