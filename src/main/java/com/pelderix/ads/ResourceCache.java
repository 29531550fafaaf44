/*
 * Downloads each campaign resource URL into adt_res under the app's cache dir, one file per URL,
 * named by the URL's hash code in hex. A URL whose file already exists is skipped, so each one is
 * fetched once. The downloads run one after another on the calling thread.
 */
package com.pelderix.ads;

import android.content.Context;

import com.aiming.mdt.sdk.util.IOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Campaign resources, each downloaded once into the app's cache.
 */
public final class ResourceCache {

    private ResourceCache() {
    }

    static File getFile(Context context, String url) {
        return new File(new File(context.getCacheDir(), "adt_res"), Integer.toHexString(url.hashCode()));
    }

    public static void preload(Context context, List<String> urls) {
        for (String url : urls) {
            File file = getFile(context, url);
            if (file.exists()) {
                continue;
            }
            // The directory must exist before FileOutputStream can create the file.
            file.getParentFile().mkdirs();
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // A non-200 reply creates no file, so the next preload tries the URL again.
                if (connection.getResponseCode() != 200) {
                    AdLog.debug("resource " + url + " : " + connection.getResponseCode());
                    continue;
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    IOUtil.copy(in, out);
                }
            } catch (IOException e) {
                // A partly written file would count as downloaded.
                file.delete();
                AdLog.error("resource error " + url, e);
            } finally {
                // The finally block also runs after the continue above, so each connection is
                // closed.
                IOUtil.close(connection);
            }
        }
    }
}
