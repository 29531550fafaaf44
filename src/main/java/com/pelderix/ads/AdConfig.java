/*
 * Parses one placement object of the config JSON. Only id is required: getString throws when it is
 * missing and fails the whole placement, while every other number defaults to 0. Networks are kept
 * by source id in array order, so a second entry with the same source replaces the first one's
 * value but keeps its position.
 */
package com.pelderix.ads;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One placement of the shell config. Types: 2 rewarded video, 3 campaign preload, 4 interstitial.
 */
public class AdConfig {
    private final String placementId;
    private final int adType;
    private final int cidsFlag;
    private final boolean video;
    private final int emptyWeight;
    /** Bit n set means ConfigUtil.isFlagSet(this, n). */
    private final int flags;
    private final Map<String, NetworkConfig> networks = new LinkedHashMap<>();

    AdConfig(JSONObject json) throws JSONException {
        placementId = json.getString("id");
        adType = json.optInt("type");
        cidsFlag = json.optInt("cids");
        // Any nonzero value counts, so "video": 2 reads as true.
        video = json.optInt("video") != 0;
        emptyWeight = json.optInt("empty_weight");
        // Absent flags give 0, so ConfigUtil.isFlagSet is false for every bit.
        flags = json.optInt("flags");
        JSONArray array = json.optJSONArray("networks");
        // The null check in the loop condition lets a placement without networks parse to an empty
        // map.
        for (int i = 0; array != null && i < array.length(); i++) {
            NetworkConfig network = new NetworkConfig(array.getJSONObject(i));
            networks.put(network.getSourceId(), network);
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdType() {
        return adType;
    }

    public int getCidsFlag() {
        return cidsFlag;
    }

    public boolean isVideo() {
        return video;
    }

    /**
     * By source id.
     */
    public Map<String, NetworkConfig> getNetworks() {
        return networks;
    }

    /**
     * The weight of showing no ad.
     */
    public int getEmptyWeight() {
        return emptyWeight;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        return "{id=" + placementId + ", type=" + adType + ", cids=" + cidsFlag + ", video=" + video
                + ", empty_weight=" + emptyWeight + ", flags=" + flags + ", networks=" + networks.values() + "}";
    }
}
