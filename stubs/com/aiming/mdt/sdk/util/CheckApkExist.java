// Stand-in for the com.aiming.mdt.sdk ad SDK (not served by any registry): only the members this project calls.
package com.aiming.mdt.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class CheckApkExist {

    private CheckApkExist() {
    }

    /** Whether the Facebook app is installed. */
    public static boolean checkFacebookExist(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
