// Stand-in for the Google Mobile Ads SDK (not served by any registry here): only the members this project calls.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
