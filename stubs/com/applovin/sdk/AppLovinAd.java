// Stand-in for the AppLovin SDK (not served by any registry): only the members this project calls.
package com.applovin.sdk;

public class AppLovinAd {
    private final String zoneId;
    private final long adIdNumber;

    public AppLovinAd(String zoneId, long adIdNumber) {
        this.zoneId = zoneId;
        this.adIdNumber = adIdNumber;
    }

    public String getZoneId() {
        return zoneId;
    }

    public long getAdIdNumber() {
        return adIdNumber;
    }
}
