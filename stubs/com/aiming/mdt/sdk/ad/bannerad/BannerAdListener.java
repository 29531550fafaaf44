// Stand-in for the com.aiming.mdt.sdk ad SDK (not served by any registry): only the members this project calls.
package com.aiming.mdt.sdk.ad.bannerad;

public interface BannerAdListener {
    void onADReady();

    void onADFail(String error);

    void onADClick();
}
