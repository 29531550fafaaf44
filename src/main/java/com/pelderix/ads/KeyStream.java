package com.pelderix.ads;

/**
 * The key-stream step of AesCipher's hidden-string decoder. This build decodes no hidden
 * string: the step leaves the key and the iv as they are.
 */
final class KeyStream {

    private KeyStream() {
    }

    /**
     * Any index, in range or not, is accepted without a check.
     */
    static void advance(char[] key, char[] iv, int index) {
    }
}
