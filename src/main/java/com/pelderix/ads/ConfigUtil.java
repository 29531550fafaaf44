package com.pelderix.ads;

public final class ConfigUtil {

    private ConfigUtil() {
    }

    /**
     * Whether bit n of the placement's flags is set.
     */
    public static boolean isFlagSet(AdConfig adConfig, int n) {
        // A null config counts as unset; e.g. flags 8 sets bit 3 only.
        return adConfig != null && (adConfig.getFlags() & (1 << n)) != 0;
    }
}
