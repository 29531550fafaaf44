package com.pelderix.ads;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Base of AdLoader: the campaign cache, one stored response per placement in the app's files, so
 * that it outlives the process.
 */
public abstract class AdBase3 {

    public interface Callback2 {
        void onLoaded(Campaign campaign);

        void onError(String error);
    }

    /**
     * One file per placement under files/adt_campaigns, named by the placement id.
     */
    private static File cacheFile(Context context, String placementId) {
        return new File(new File(context.getFilesDir(), "adt_campaigns"), placementId);
    }

    private CampaignList readCache(Context context, String placementId) {
        File file = cacheFile(context, placementId);
        // No file means nothing is stored yet for this placement.
        if (!file.exists()) {
            return null;
        }
        try {
            return parseCampaigns(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        } catch (IOException e) {
            AdLog.error("read campaign error", e);
            return null;
        }
    }

    /**
     * The first campaign of the response stored for the placement, or null.
     */
    Campaign getCachedCampaign(Context context, String placementId) {
        CampaignList list = readCache(context, placementId);
        // A stored but empty list also gives null, as peek returns null on an empty list.
        return list == null ? null : list.getCampaigns().peek();
    }

    void saveCampaign(Context context, String placementId, ByteArrayOutputStream body) {
        File file = cacheFile(context, placementId);
        // Creates adt_campaigns on the first save; each save overwrites the placement's earlier
        // response.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            body.writeTo(out);
        } catch (IOException e) {
            AdLog.error("save campaign error", e);
        }
    }

    /**
     * Reads {"campaigns": [...]}; null when the text is no such object.
     */
    CampaignList parseCampaigns(String json) {
        try {
            JSONArray array = new JSONObject(json).getJSONArray("campaigns");
            CampaignList list = new CampaignList();
            for (int i = 0; i < array.length(); i++) {
                list.getCampaigns().add(new Campaign(array.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            AdLog.error("parse campaigns error", e);
            return null;
        }
    }

    /**
     * The ids of the campaigns already stored for the placement.
     */
    JSONArray buildCids(Context context, AdConfig adConfig) {
        // Stays empty when nothing is stored or the stored text does not parse.
        JSONArray cids = new JSONArray();
        CampaignList list = readCache(context, adConfig.getPlacementId());
        if (list != null) {
            for (Campaign campaign : list.getCampaigns()) {
                cids.put(campaign.getId());
            }
        }
        return cids;
    }
}
