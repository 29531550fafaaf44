// Stand-in for the MoPub SDK (not served by any registry): only the members this project calls.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private static boolean initialized;
    private static PersonalInfoManager personalInfoManager;

    private MoPub() {
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    /**
     * Ignores the context and configuration and finishes on the next main-loop turn without
     * contacting MoPub.
     */
    public static void initializeSdk(Context context, SdkConfiguration config, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (personalInfoManager == null) {
                personalInfoManager = new PersonalInfoManager();
            }
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return initialized ? personalInfoManager : null;
    }
}
