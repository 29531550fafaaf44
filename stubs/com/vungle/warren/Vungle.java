// Stand-in for the Vungle SDK (not served by any registry): only the members this project calls.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Vungle {
    private Vungle() {
    }

    public static void init(String appId, Context context, InitCallback callback) {
        // Never calls onAutoCacheAdAvailable here, unlike Vungle.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appId == null || appId.isEmpty()) {
                if (callback != null) {
                    callback.onError(new IllegalArgumentException("empty app id"));
                }
            } else {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }
}
