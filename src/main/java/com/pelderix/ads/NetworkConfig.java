package com.pelderix.ads;

import org.json.JSONObject;

/**
 * One ad source of a placement: its source id, its key there (zone or unit id) and its weight.
 */
public class NetworkConfig {
    private final String sourceId;
    private final String key;
    private final int weight;

    NetworkConfig(JSONObject json) {
        // Missing fields read as empty strings and weight 0; entries without source share the
        // empty id in AdConfig's map.
        sourceId = json.optString("source");
        key = json.optString("key");
        weight = json.optInt("weight");
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getKey() {
        return key;
    }

    public int getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "{source=" + sourceId + ", key=" + key + ", weight=" + weight + "}";
    }
}
