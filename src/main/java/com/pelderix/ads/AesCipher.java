/*
 * Encrypts and decrypts strings and byte arrays with AES, using a single 16-byte static key, so
 * every call shares the same AES-128 key. Each public method builds a fresh SecretKeySpec and
 * Cipher for each call, so calls share no cipher state. On any exception a method logs through
 * AdLog and returns null. A private character-stream routine, seeded by values that the static
 * initializer sets through resetState, produces the text of the encryption failure log messages.
 */
package com.pelderix.ads;

import com.aiming.mdt.sdk.util.Constants;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {


    private static int state = 1;

    /**
     * Raw AES key; its 16 bytes select AES-128, and the static initializer sets it before any
     * public method can run.
     */
    private static byte[] key;

    /**
     * mixSeed, xorChar and counter are XORed into every output character of xorDecode; resetState
     * gives them their values.
     */
    private static long mixSeed;
    private static char xorChar;
    private static int counter;
    private static int stateIndex;

    static {
        // Runs first so the mixing values are in place before anything else in the class uses
        // them.
        resetState();
        key = new byte[]{-41, -107, 123, 119, 106, 11, 65, 103, 45, 12, -42, 68, 109, -91, -122, 8};
        int n = (((state ^ 5) | (state & 5)) << 1) + -(state ^ 5);
        stateIndex = n % 128;
        if (n % 2 != 0) {
        }
    }

    /**
     * Builds a string the same length as dupl. For each index it advances KeyStream over private
     * copies of the key and iv characters, then XORs the input character with one key slot and the
     * three static mixing values. Working on copies leaves the caller's arrays untouched, so
     * repeated calls with the same arguments start from the same key state.
     */
    private static String xorDecode(String dupl, char mask, String arr, int offset, String iv) {
        Object keySource = arr;
        Object textSource = dupl;
        char[] ivChars = iv != null ? iv.toCharArray() : null;
        if (arr != null) {
            int n = state + 51;
            stateIndex = n % 128;
            if (n % 2 != 0) {
                keySource = arr.toCharArray();
                int length = ((Object[]) null).length;
            } else {
                keySource = arr.toCharArray();
            }
        }
        char[] keyChars = (char[]) keySource;
        if (dupl != null) {
            int n = state + 101;
            stateIndex = n % 128;
            boolean bl = n % 2 != 0;
            textSource = dupl.toCharArray();
            int m = stateIndex + 65;
            state = m % 128;
            boolean bl2 = m % 2 == 0;
        }
        char[] buf = (char[]) textSource;
        char[] keyCopy = (char[]) keyChars.clone();
        char[] ivCopy = (char[]) ivChars.clone();
        // mask alters only the first key character and offset only the third iv character, so the
        // same pair of strings can yield different outputs.
        keyCopy[0] = (char) (mask ^ keyCopy[0]);
        ivCopy[2] = (char) (ivCopy[2] + offset);
        int l = buf.length;
        char[] res = new char[l];
        int i = 0;
        do {
            if (i >= res.length) {

                String r = new String(res);
                int n = stateIndex + 15;
                state = n % 128;
                boolean b = n % 2 == 0;
                if (b) {
                    ((AesCipher) null).superHashCode();
                }
                return r;
            }

            // The stream is advanced before each read, so at index i the key copy has been
            // advanced i + 1 times. The slot read is (i + 3) % 4: index 0 reads slot 3, index 1
            // reads slot 0, and index 5 reads slot 0 again.
            KeyStream.advance(keyCopy, ivCopy, i);
            res[i] = (char) (buf[i] ^ keyCopy[(i + 3) % 4] ^ AesCipher.mixSeed ^ AesCipher.counter ^ AesCipher.xorChar);

            i++;
        } while (true);

    }

    static void resetState() {
        xorChar = Character.MIN_VALUE;
        counter = 0;
        mixSeed = -81516941733088923L;
    }


    private int superHashCode() {
        return super.hashCode();
    }

    /**
     * Encodes the text as UTF-8, then encrypts it with the provider's default mode and padding for
     * the bare "AES" name. A null plaintext throws inside the try, so it returns null like any
     * other failure.
     */
    public static byte[] encrypt(String plaintext) {
        byte[] ciphertext = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            byte[] plainTextBytes = plaintext.getBytes(Constants.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            ciphertext = cipher.doFinal(plainTextBytes);
        } catch (Exception e) {
            AdLog.log(xorDecode("", '\u4193',
                    "", 1320433635, "").intern() + e.toString());
            return null;
        }
        int n = stateIndex + 34 - 1;
        state = n % 128;
        if (n % 2 != 0) {
            return ciphertext;
        }
        int i = 17 / 0;
        return ciphertext;
    }

    /**
     * Decrypts with the same shared key and wraps the plaintext in a String. On failure it logs
     * and returns null rather than the initial empty result.
     */
    public static String decryptToString(byte[] ciphertext) {
        String result = "";
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            result = new String(cipher.doFinal(ciphertext), "");
        } catch (Exception e) {
            AdLog.log("" + e.toString());
            return null;
        }
        int n = stateIndex + 118 - 1;
        state = n % 128;
        boolean b = n % 2 != 0;
        return result;
    }

    /**
     * Byte-array counterpart of decryptToString: it returns the raw plaintext, or null after
     * logging when cipher setup or doFinal throws.
     */
    public static byte[] decryptBytes(byte[] ciphertext) {
        byte[] result = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            result = cipher.doFinal(ciphertext);
        } catch (Exception e) {
            AdLog.log("" + e.toString());
            return null;
        }
        int n = stateIndex;
        int both = n & 0x75;
        int either = (n | 0x75) & ~both;
        int doubled = -(-(both << 1));
        int sum = ((either | doubled) << 1) - (either ^ doubled);
        state = sum % 128;
        if (sum % 2 != 0) {
            return result;
        }
        ((AesCipher) null).superHashCode();
        return result;
    }

    /**
     * Like encrypt, but takes bytes directly and skips the UTF-8 step. Its output for text matches
     * encrypt only when the caller encoded that text as UTF-8.
     */
    public static byte[] encryptBytes(byte[] plaintext) {
        byte[] ciphertext = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            ciphertext = cipher.doFinal(plaintext);
        } catch (Exception e) {
            AdLog.log(xorDecode("", '\u4193',
                    "", 1320433635, "").intern() + e.toString());
            return null;
        }
        int n = stateIndex + 86 - 1;
        state = n % 128;
        boolean b = (n % 2 == 0 ? 4 : 15) != 15;
        if (
                b
                ) {
            ((AesCipher) null).superHashCode();
        }
        return ciphertext;
    }

}
