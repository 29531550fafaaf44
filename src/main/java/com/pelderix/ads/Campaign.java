/*
 * Reads one campaign object from a cached response. Every field is optional: a missing id gives
 * the empty string, a missing expire_time gives 0, and a missing resources array gives an empty
 * list.
 */
package com.pelderix.ads;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Campaign {
    private final String id;
    private final long expireTime;
    private final List<String> resources = new ArrayList<>();

    Campaign(JSONObject json) {
        id = json.optString("id");
        expireTime = json.optLong("expire_time");
        JSONArray array = json.optJSONArray("resources");
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString keeps the array order and turns a non-string entry into its text.
            resources.add(array.optString(i));
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Epoch milliseconds.
     */
    public long getExpireTime() {
        return expireTime;
    }

    /**
     * The URLs of the files the campaign shows.
     */
    public List<String> getResources() {
        return resources;
    }

    @Override
    public String toString() {
        return "{id=" + id + ", expire_time=" + expireTime + ", resources=" + resources + "}";
    }
}
