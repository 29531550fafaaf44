// Stand-in for the Vungle SDK (not served by any registry): only the members this project calls.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
