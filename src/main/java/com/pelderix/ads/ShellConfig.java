/*
 * Parses the top-level config JSON into app keys by source id and AdConfig placements by id.
 * Either field may be absent and gives an empty map. A placement that fails to parse throws out of
 * the constructor.
 */
package com.pelderix.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The config the SDK's init receives: the app keys by source id and the placements by id.
 */
public class ShellConfig {
    private final Map<String, AdConfig> placements = new LinkedHashMap<>();
    private final Map<String, String> appKeys = new HashMap<>();

    public ShellConfig(JSONObject json) throws JSONException {
        JSONObject keys = json.optJSONObject("app_keys");
        if (keys != null) {
            for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
                String source = it.next();
                appKeys.put(source, keys.getString(source));
            }
        }
        JSONArray array = json.optJSONArray("placements");
        for (int i = 0; array != null && i < array.length(); i++) {
            AdConfig adConfig = new AdConfig(array.getJSONObject(i));
            // Placements keep array order; a repeated id replaces the earlier placement but keeps
            // its position.
            placements.put(adConfig.getPlacementId(), adConfig);
        }
    }

    public Map<String, AdConfig> getPlacements() {
        return placements;
    }

    /**
     * Null for an id that is not in the config.
     */
    public AdConfig getPlacement(String placementId) {
        return placements.get(placementId);
    }

    public Map<String, String> getAppKeys() {
        return appKeys;
    }
}
