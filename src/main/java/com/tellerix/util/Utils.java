/*
 * Holds static helpers: an app-private directory, a device hash, hex encoders, stream copying,
 * writing a response body to a file, background runs and a user-agent string. Background work
 * shares one two-thread pool. The device hash combines an MD5 of a device string with a SHA-1
 * suffix.
 */
package com.tellerix.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tellerix.networking.exceptions.FailedLinkException;
import com.tellerix.networking.exceptions.FailedToWriteOnDiskException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

public class Utils {

    /**
     * The Future from submit is discarded, so an exception thrown by a task is not rethrown to the
     * caller.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static File getExtraDir(Context context) {
        // getDir creates the "extra" directory when it does not exist yet.
        return context.getDir("extra", Context.MODE_PRIVATE);
    }

    /**
     * The result is 32 uppercase hex digits of an MD5, a dash, then 40 uppercase hex digits of a
     * SHA-1. The MD5 input is the Android ID, or "z" plus buildSignature when the ID matches the
     * listed value or its lookup throws.
     */
    public static String getDeviceHash(Context ctx) {
        byte[] uuid = new byte[]{0};
        String d;
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            d = androidId;
            // This shared Android ID value is replaced by a build-derived signature
            if ("9774d56d682e549c".equals(androidId)) {
                d = "z" + buildSignature();
            }
        } catch (Exception e) {
            d = "z" + buildSignature();
        }
        MessageDigest sha1 = null;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");

            final MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(d.getBytes());
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            d = sb.toString();
            try {
                // If this lookup throws anything other than NoSuchMethodException, uuid becomes
                // the UTF-8 bytes of the MD5 hex plus the exception's class name. Otherwise uuid
                // stays a single zero byte.
                Class.forName("android.os.Debug.MemoryInfo").getMethod("getTotalSharedClean").toGenericString();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                uuid = (d + e.getClass().getName()).getBytes("UTF-8");
            }

            sha1.update(uuid, 0, uuid.length);
            d += "-" + toHexUpper(sha1.digest());
        } catch (Exception e) {
            // If sha1 was obtained, the suffix is still appended. If getInstance failed, sha1 is
            // null, the update throws and d is returned without a suffix.
            try {
                sha1.update(uuid, 0, uuid.length);
                d += "-" + toHexUpper(sha1.digest());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return d;

    }

    /**
     * Returns "35" followed by 13 digits, each the last digit of a Build field's length, so the
     * string is always 15 characters. Example: a 7-character BRAND gives 7 and a 12-character
     * MODEL gives 2.
     */
    private static String buildSignature() {
        return "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
    }

    private static final char[] HEX_DIGITS =
            "0123456789ABCDEF".toCharArray();

    /**
     * Writes two characters per byte, high nibble first. Example: byte -91 masks to 165, which
     * gives "A5".
     */
    private static String toHexUpper(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_DIGITS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Gives lowercase digits. Adding 0x100 forces three hex digits and the first is dropped.
     * Example: 0x0F becomes "10f", which gives "0f". A null array gives an empty string.
     */
    public static String toHex(byte[] buf) {
        StringBuffer strBuf = new StringBuffer();
        if (buf != null) {
            for (int i = 0; i < buf.length; i++) {
                strBuf.append(Integer.toString((buf[i] & 0xff) + 0x100, 16).substring(1));
            }
        }
        return strBuf.toString();
    }

    public static String getFileName(String url) {
        // Without a '/', lastIndexOf returns -1 and the whole string is returned.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Closes both streams at the end, also when the copy fails.
     */
    public static void copyStream(InputStream in, OutputStream out) throws Exception {
        BufferedInputStream inStream = new BufferedInputStream(in);
        BufferedOutputStream outStream = new BufferedOutputStream(out);
        byte[] buff = new byte[1024];
        int nread;
        try {
            while ((nread = inStream.read(buff)) > 0) {
                outStream.write(buff, 0, nread);
            }
        } finally {
            inStream.close();
            // Closing the buffered output also flushes bytes still held in its buffer.
            outStream.close();
        }
    }

    public static void runInBackground(Runnable run) {
        executor.submit(run);
    }

    /**
     * A null body throws FailedLinkException. Any failure during the copy or the close throws
     * FailedToWriteOnDiskException without the original cause. FileOutputStream truncates an
     * existing file.
     */
    public static void writeBodyToFile(ResponseBody body, File file) throws FailedToWriteOnDiskException, FailedLinkException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        if (body == null)
            throw new FailedLinkException();
        try {
            byte[] fileReader = new byte[4096];

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();
        } catch (Throwable e) {
            throw new FailedToWriteOnDiskException();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Throwable e) {
                throw new FailedToWriteOnDiskException();
            }
        }
    }

    public static String getUserAgent(Context context) {
        String ua;
        try {

            // Above JELLY_BEAN the static WebSettings call is used. Older versions create a
            // WebView to read its setting.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                ua = WebSettings.getDefaultUserAgent(context);
            } else {
                ua = new WebView(context).getSettings().getUserAgentString();
            }
        } catch (Exception ex) {
            // Builds "Dalvik/<vm version> (Linux; U; Android <release>; <model> Build/<id>)". An
            // empty release becomes "1.0", and empty model or id parts are left out.
            try {
                StringBuilder ua2 = new StringBuilder(64);
                ua2.append("Dalvik/");
                ua2.append(System.getProperty("java.vm.version"));
                ua2.append(" (Linux; U; Android ");

                String version = Build.VERSION.RELEASE;
                ua2.append(version.length() > 0 ? version : "1.0");

                // add the model for the release build
                if ("REL".equals(Build.VERSION.CODENAME)) {
                    String model = Build.MODEL;
                    if (model.length() > 0) {
                        ua2.append("; ");
                        ua2.append(model);
                    }
                }
                String id = Build.ID;
                if (id.length() > 0) {
                    ua2.append(" Build/");
                    ua2.append(id);
                }
                ua2.append(")");
                ua = ua2.toString();
            } catch (Exception e) {
                // We tried. Return default ua.
                return System.getProperty("http.agent");
            }
        }
        return ua;
    }
}
