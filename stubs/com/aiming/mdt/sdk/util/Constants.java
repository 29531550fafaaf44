// Stand-in for the com.aiming.mdt.sdk ad SDK (not served by any registry): only the members this project calls.
package com.aiming.mdt.sdk.util;

public final class Constants {
    public static final String UTF_8 = "UTF-8";

    private Constants() {
    }
}
