/*
 * A singleton that counts load results in a private SharedPreferences file and ranks a placement's
 * sources by them. saveLoadResult adds one to the counter for a placement, source and result.
 * getSourceOrder reads each source's attempt and load counters and sorts the sources on a smoothed
 * success rate.
 */
package com.pelderix.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.aiming.mdt.sdk.shell.AdConfigHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Records load results per placement and source ("1" an attempt, "2" a load) and orders a
 * placement's sources by them.
 */
public final class CheckAdmobTime {
    private static final CheckAdmobTime instance = new CheckAdmobTime();

    private CheckAdmobTime() {
    }

    public static CheckAdmobTime getInstance() {
        return instance;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("adt_load_results", Context.MODE_PRIVATE);
    }

    private static String key(AdRequest2 request, String source, String result) {
        // For placement p1, source s2 and result 1 the key is p1_s2_1.
        return request.getPlacementId() + "_" + source + "_" + result;
    }

    public synchronized void saveLoadResult(Context context, AdRequest2 request, String source, String result) {
        SharedPreferences preferences = preferences(context);
        String key = key(request, source, result);
        // The read and the write happen under the singleton's lock, so two concurrent saves
        // through it add two; apply updates memory at once and writes the file later.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

    /**
     * The placement's source ids and "0" (the no-ad slot, last among equals), best load rate
     * first. The rate is (loads + 1) / (attempts + 2), so an untried source rates 1/2.
     */
    public String[] getSourceOrder(Context context, final AdRequest2 request) {
        final SharedPreferences preferences = preferences(context);
        List<String> sources = new ArrayList<>();
        AdConfig adConfig = AdConfigHelper.getPById(request.getPlacementId());
        // For an unknown placement only the no-ad slot "0" is returned.
        if (adConfig != null) {
            sources.addAll(adConfig.getNetworks().keySet());
        }
        sources.add("0");
        Collections.sort(sources, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Double.compare(rate(b), rate(a));
            }

            private double rate(String source) {
                int attempts = preferences.getInt(key(request, source, "1"), 0);
                int loads = preferences.getInt(key(request, source, "2"), 0);
                // 3 attempts and 2 loads give 3/5 = 0.6, which ranks above an untried source at
                // 0.5.
                return (loads + 1.0) / (attempts + 2.0);
            }
        });
        return sources.toArray(new String[0]);
    }
}
