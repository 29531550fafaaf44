/*
 * Tests two Utils helpers under Robolectric. getDeviceHash gives an uppercase MD5 of ANDROID_ID, a
 * dash and a 40-digit uppercase hex part, with a different first part for one widely shared id.
 * writeBodyToFile copies a response body to a file and throws FailedLinkException for a null body.
 */
package com.tellerix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.tellerix.networking.exceptions.FailedLinkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceHashIsMd5OfTheAndroidIdThenSha1() {
        // Robolectric's settings provider lets the test choose the ANDROID_ID the hash is built
        // from.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        String hash = Utils.getDeviceHash(context);
        // MD5("abc") in uppercase hex.
        assertTrue(hash, hash.matches("900150983CD24FB0D6963F7D28E17F72-[0-9A-F]{40}"));

        // The id that many devices share is replaced by one derived from the build.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        String shared = Utils.getDeviceHash(context);
        assertTrue(shared, shared.matches("[0-9A-F]{32}-[0-9A-F]{40}"));
        // Only the first 32 characters come from the id, so only they are compared.
        assertNotEquals(hash.substring(0, 32), shared.substring(0, 32));
    }

    @Test
    public void writeBodyToFileWritesTheBodyAndRefusesNone() throws Exception {
        File file = new File(context.getCacheDir(), "body.txt");
        // A null media type is accepted. The file then holds exactly the body's text.
        Utils.writeBodyToFile(ResponseBody.Companion.create("campaign body", null), file);
        assertEquals("campaign body", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // A null body throws FailedLinkException instead of writing an empty file.
        assertThrows(FailedLinkException.class, () -> Utils.writeBodyToFile(null, file));
    }
}
