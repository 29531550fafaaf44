// Stand-in for the com.aiming.mdt.sdk ad SDK (not served by any registry): only the members this project calls.
package com.aiming.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.IOUtil;
import com.pelderix.ads.AdSource;
import com.pelderix.ads.ShellConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class AdtAds {
    /** The setting that holds the SDK host, e.g. http://127.0.0.1:8080/sdk */
    public static final String HOST_PROPERTY = "adt.host";

    private static final Handler main = new Handler(Looper.getMainLooper());

    private AdtAds() {
    }

    /**
     * Fetches the shell config for appKey from the SDK host and keeps it; a failed init keeps
     * none. The callback runs on the main thread.
     */
    public static void init(final Context context, final String appKey, final Callback callback) {
        LoadExecutor.execute(() -> {
            String error = null;
            ShellConfig config = null;
            HttpURLConnection connection = null;
            try {
                String host = AdConfigHelper.getHost(context, AdSource.sdk);
                connection = (HttpURLConnection) new URL(host + "/init?key=" + URLEncoder.encode(appKey, "UTF-8")).openConnection();
                if (connection.getResponseCode() == 200) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    IOUtil.copy(connection.getInputStream(), body);
                    config = new ShellConfig(new JSONObject(body.toString("UTF-8")));
                } else {
                    error = "init " + connection.getResponseCode();
                }
            } catch (Exception e) {
                error = "init " + e;
            } finally {
                IOUtil.close(connection);
            }
            AdConfigHelper.setShellConfig(config);
            final String result = error;
            runOnUiThread(() -> {
                if (result == null) callback.onSuccess();
                else callback.onError(result);
            });
        });
    }

    public static boolean isInitialized() {
        return AdConfigHelper.getShellConfig(null) != null;
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else main.post(runnable);
    }
}
