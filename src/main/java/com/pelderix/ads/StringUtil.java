package com.pelderix.ads;

import java.util.UUID;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * A fresh token on every call, derived from the seed and a random UUID.
     */
    public static String generateToken(String seed) {
        // Name-based UUID of the seed plus a random UUID, dashes removed: 32 hex characters.
        return UUID.nameUUIDFromBytes((seed + UUID.randomUUID()).getBytes()).toString().replace("-", "");
    }
}
