// Stand-in for the com.aiming.mdt.sdk ad SDK (not served by any registry): only the members this project calls.
package com.aiming.mdt.sdk;

public interface Callback {
    void onSuccess();

    void onError(String error);
}
