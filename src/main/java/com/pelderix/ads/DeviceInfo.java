package com.pelderix.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.tellerix.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * What ad requests say about the device, and weighted random choices.
 */
public final class DeviceInfo {
    private static final Random random = new Random();
    private static DeviceInfo instance;
    private final Map<String, String> values = new HashMap<>();

    private DeviceInfo(Context context) {
        // Stored under gaid, but holds the ANDROID_ID setting.
        values.put("gaid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        values.put("device_manufacturer", Build.MANUFACTURER);
        values.put("model", Build.MODEL);
        values.put("brand", Build.BRAND);
        values.put("os_version", Build.VERSION.RELEASE);
        values.put("ua", Utils.getUserAgent(context));
    }

    /**
     * Built once from the first caller's context; the values are never refreshed.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the cached instance holds no activity.
            instance = new DeviceInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getValue(String key) {
        return values.get(key);
    }

    /**
     * "wifi", "mobile", or "none" without a connection.
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * One entry, at random in proportion to its weight; entries weighing 0 or less are never
     * picked. Null when none can be.
     */
    private static <T> Map.Entry<T, Integer> pickEntry(Map<T, Integer> weights) {
        int total = 0;
        for (Integer weight : weights.values()) {
            // Negative weights count as 0, so they neither take nor shift the point.
            total += Math.max(weight, 0);
        }
        if (total == 0) {
            return null;
        }
        // E.g. weights {a:1, b:3}: total 4; point 0 picks a, points 1 to 3 pick b.
        int point = random.nextInt(total);
        for (Map.Entry<T, Integer> entry : weights.entrySet()) {
            point -= Math.max(entry.getValue(), 0);
            if (point < 0) {
                return entry;
            }
        }
        // Not reached while the map stays unchanged during the call, since the point falls within
        // some entry.
        return null;
    }

    /**
     * A key picked at random by weight; the null key can be picked too.
     */
    public static <T> T pickByWeight(Map<T, Integer> weights) {
        Map.Entry<T, Integer> entry = pickEntry(weights);
        // Null also when no entry weighs more than 0, which reads the same as a picked null key.
        return entry == null ? null : entry.getKey();
    }

    /**
     * The keys in a weighted random order: each next key is picked by weight from those left.
     */
    public static <T> List<T> sortByWeight(Map<T, Integer> weights) {
        // A copy, so the caller's map is untouched; it keeps the caller's iteration order for the
        // walk.
        Map<T, Integer> left = new LinkedHashMap<>(weights);
        List<T> order = new ArrayList<>();
        Map.Entry<T, Integer> entry;
        // Keys weighing 0 or less are never picked, so they are left out of the result.
        while ((entry = pickEntry(left)) != null) {
            order.add(entry.getKey());
            left.remove(entry.getKey());
        }
        return order;
    }
}
