/*
 * Fetches ad campaigns for placements from the configured host over HTTP POST. preload runs on the
 * calling thread: for each type 3 placement with no fresh cached campaign, it fetches and saves
 * the raw response, then warms ResourceCache with that campaign's resources. load serves a cached
 * campaign that has not expired straight to the callback; otherwise it runs a LoadTask on
 * LoadExecutor, and the callback gets onLoaded or onError. Both paths send the same JSON fields,
 * with optional cids, encrypted to the same /cl endpoint, and read the first campaign popped from
 * parseCampaigns. Everything depends on AdConfigHelper already holding a shell config.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.aiming.mdt.sdk.shell.LoadExecutor;
import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader extends AdBase3 {
    /**
     * Holder is loaded only when getInstance first runs, so the single instance is created lazily,
     * and class initialization builds it only once even with concurrent callers.
     */
    private AdLoader() {}

    private static final class Holder {
        private static AdLoader instance = new AdLoader();
    }

    public static AdLoader getInstance() {
        return Holder.instance;
    }

    /**
     * 预加载
     */
    public void preload(Context context) throws Exception {
        // Network work happens directly on the calling thread here, so on Android this must be
        // called off the main thread.
        AdLog.debug("InterActiveAdService start dopreload-----------");
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        String host = AdConfigHelper.getHost(context, AdSource.sdk);
        if (shellConfig == null) {
            AdLog.debug("initinfo is null return");
            return;
        }
        // Ids are collected first and then fetched one at a time, so a slow fetch delays every
        // later placement in the list.
        ArrayList<String> placementIds = new ArrayList<>();
        Iterator<AdConfig> iterator = shellConfig.getPlacements().values().iterator();
        while (iterator.hasNext()) {
            AdConfig placement = iterator.next();
            // only placements of type 3 are preloaded
            if (placement.getAdType() == 3) {
                placementIds.add(placement.getPlacementId());
            }
        }
        Iterator<String> idIterator = placementIds.iterator();
        while (idIterator.hasNext()) {
            String placementId = idIterator.next();
            AdLog.debug("preload appwall : " + placementId);

            AdRequest2 adPlacement = new AdRequest2();
            adPlacement.setPlacementId(placementId);
            AdLog.debug(String.format("preload placement : %s", adPlacement.toString()));
            Campaign campaign = getCachedCampaign(context, placementId);
            // The cache is refetched when expireTime is already past. For example, expireTime =
            // now - 1 gives a difference of 1 > 0, which triggers a fetch, while a difference of
            // exactly 0 still uses the cache.
            if (campaign == null || System.currentTimeMillis() - campaign.getExpireTime() > 0) {
                ByteArrayOutputStream baos = fetchCampaign(context, adPlacement, host);
                if (baos != null) {
                    // The campaign is re-read from the cache so the one used is the stored copy.
                    // If saving or parsing fails, campaign stays null and the error branch logs
                    // it.
                    saveCampaign(context, placementId, baos);
                    campaign = getCachedCampaign(context, placementId);
                }
            } else {
                AdLog.debug("preload use cache campaign :" + campaign.toString());
            }
            if (campaign != null) {
                if (campaign.getResources() != null && !campaign.getResources().isEmpty()) {
                    // Resources are warmed only from a campaign read back from the cache, either
                    // the fresh one or one just saved.
                    ResourceCache.preload(context, campaign.getResources());
                } else {
                    AdLog.debug("empty resources stop preload");
                    // Only this placement is skipped; the placements after it are still preloaded.
                    continue;
                }
            } else {
                AdLog.debug("preload loadCampaign error");
            }
        }
    }

    /**
     * 加载
     */
    public void load(final Context context, AdRequest2 adRequest, final Callback2 callback) {
        AdLog.debug(String.format("load placement : %s", adRequest.toString()));
        ShellConfig shellConfig = AdConfigHelper.getShellConfig(context);
        String host = AdConfigHelper.getHost(context, AdSource.sdk);
        // A true result means validateRequest has already reported the error to the callback, so
        // load only returns.
        if (validateRequest(context, shellConfig, host, callback)) {
            return;
        }
        Campaign campaign = getCachedCampaign(context, adRequest.getPlacementId());
        // Here a campaign is usable only while now is strictly before expireTime. Its resources
        // are not checked as they are in preload.
        if (campaign != null && System.currentTimeMillis() < campaign.getExpireTime()) {
            AdLog.debug("use cache campaign :" + campaign.getId());
            if (callback != null) {
                callback.onLoaded(campaign);
            }
            return;
        }
        // v=7 is paired with a body that is gzip-compressed and then encrypted in LoadTask.
        // fetchCampaign uses v=6 with no compression.
        String url = host + "/cl?v=7&plat=1&mv=179&sdkv=4.8.5";
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        // The anonymous HashMap subclass fills its fields in an instance initializer. It captures
        // adRequest, deviceInfo and context, which must stay effectively final.
        JSONObject request = new JSONObject(new HashMap<String, String>() {
            {
                put("pid", adRequest.getPlacementId());
                put("width", Integer.toString(adRequest.getWidth()));
                put("height", Integer.toString(adRequest.getHeight()));
                put("device_id", deviceInfo.getValue("gaid"));
                put("con_type", DeviceInfo.getConnectionType(context));
                put("maker", deviceInfo.getValue("device_manufacturer"));
                put("model", deviceInfo.getValue("model"));
                put("brand", deviceInfo.getValue("brand"));
                put("osv", deviceInfo.getValue("os_version"));
            }
        });
        try {
            // cids is added only when the placement's flag is non-zero. A JSONException drops just
            // cids, and the request is still sent without it.
            AdConfig adConfig = shellConfig != null ? shellConfig.getPlacement(adRequest.getPlacementId()) : null;
            if (adConfig != null && adConfig.getCidsFlag() != 0) {
                request.put("cids", buildCids(context, adConfig));
            }
        } catch (JSONException e) {
            AdLog.debug("cids error");
        }
        String userAgent = deviceInfo.getValue("ua");
        // The request is sent on LoadExecutor. If submission itself throws, the error callback
        // runs synchronously on the caller's thread.
        try {
            LoadExecutor.execute(new LoadTask(request, callback, url, userAgent));
        } catch (Throwable th) {
            AdLog.error("load execute error :", th);
            if (callback != null) {
                callback.onError("load execute error");
            }
        }
    }

    /**
     * Returns true to mean "stop". It checks config, then network, then host, and the first
     * failing check is the only error sent to the callback.
     */
    private boolean validateRequest(Context context, ShellConfig shellConfig, String host, Callback2 callback) {
        if (shellConfig == null) {
            if (callback != null) {
                callback.onError("empty init info");
            }
            AdLog.debug("initinfo is null return");
            return true;
        }
        if (IOUtil.isNetworkUnavailable(context)) {
            if (callback != null) {
                callback.onError("network unavailable");
            }
            return true;
        }
        if (TextUtils.isEmpty(host)) {
            AdLog.debug("empty host");
            if (callback != null) {
                callback.onError("empty host");
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the raw response bytes, not a parsed campaign, and only when the body parsed to a
     * non-null first campaign. Any other outcome returns null, so preload saves only responses
     * that were shown to parse.
     */
    private ByteArrayOutputStream fetchCampaign(Context context, AdRequest2 adRequest, String host) {
        AdLog.debug(String.format("loadCampaign : %s", adRequest.toString()));
        String url = host + "/cl?v=6&plat=1&mv=179&sdkv=4.8.5";
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        Map<String, String> fields = new HashMap<>();
        fields.put("pid", adRequest.getPlacementId());
        fields.put("width", Integer.toString(adRequest.getWidth()));
        fields.put("height", Integer.toString(adRequest.getHeight()));
        fields.put("device_id", deviceInfo.getValue("gaid"));
        fields.put("con_type", DeviceInfo.getConnectionType(context));
        fields.put("maker", deviceInfo.getValue("device_manufacturer"));
        fields.put("model", deviceInfo.getValue("model"));
        fields.put("brand", deviceInfo.getValue("brand"));
        fields.put("osv", deviceInfo.getValue("os_version"));
        JSONObject request = new JSONObject(fields);
        try {
            // The placement here is looked up through AdConfigHelper.getPById, not through the
            // shell config used by load.
            AdConfig adConfig = AdConfigHelper.getPById(adRequest.getPlacementId());
            if (adConfig != null && adConfig.getCidsFlag() != 0) {
                request.put("cids", buildCids(context, adConfig));
            }
        } catch (JSONException e) {
            AdLog.debug("cids error");
        }

        HttpURLConnection httpURLConnection = null;
        try {
            // The v=6 body is the JSON string encrypted directly, with no gzip step.
            byte[] data = AesCipher.encrypt(request.toString());
            AdLog.debug(request.toString());
            if (data == null) {
                AdLog.debug("build req data error");
                return null;
            }
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
            httpURLConnection.setRequestProperty("User-Agent", DeviceInfo.getInstance(context).getValue("ua"));
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.connect();

            OutputStream out = httpURLConnection.getOutputStream();
            out.write(data);
            out.flush();
            out.close();

            // A non-200 status is only logged, and the method falls through to return null.
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream in = httpURLConnection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                IOUtil.copy(in, baos);
                in.close();
                httpURLConnection.disconnect();

                // The body is decoded and parsed only to check it. The untouched baos is what gets
                // returned and saved.
                String json = baos.toString("UTF-8");
                if (!TextUtils.isEmpty(json)) {
                    CampaignList campaignList = parseCampaigns(json);
                    if (campaignList != null && campaignList.getCampaigns().size() > 0) {
                        // pop removes one element, and the result is used only to confirm it is
                        // non-null before returning the bytes.
                        Campaign campaign = campaignList.getCampaigns().pop();
                        if (campaign != null) {
                            AdLog.debug("campaign:" + campaign.getId());
                            return baos;
                        }
                        AdLog.debug("empty campaign");
                    } else {
                        AdLog.debug("empty campaign");
                    }
                } else {
                    AdLog.debug("empty body");
                }
            } else {
                String err = httpURLConnection.getResponseCode() + " " + httpURLConnection.getResponseMessage();
                AdLog.debug("cl : " + err);
            }
        } catch (Throwable e) {
            // Any Throwable, from encryption, I/O or parsing, is logged and leads to the null
            // return.
            AdLog.error("cl error:", e);
        } finally {
            // The close is wrapped in its own try, so an IOException from getInputStream or close
            // is only logged and does not hide the method's result.
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.getInputStream().close();
                } catch (IOException e) {
                    AdLog.error(" interactive loadAd: ", e);
                }
            }
            IOUtil.close(httpURLConnection);
        }
        return null;
    }

    /**
     * gzip.close writes the gzip trailer, so toByteArray must come after it. An IOException is
     * logged rather than thrown, and the bytes written so far are returned.
     */
    static byte[] gzip(byte[] data) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip;
        try {
            gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            gzip.close();
        } catch (IOException e) {
            AdLog.error("gzip compress error.", e);
        }
        return bos.toByteArray();
    }

    /**
     * Network half of load, run on the LoadExecutor. It takes the prepared JSON body, the v=7
     * URL and the user agent string.
     */
    private class LoadTask implements Runnable {
        /**
         * Each field is set once in the constructor and only read in run, so the task carries no
         * shared mutable state.
         */
        final Callback2 callback;
        final JSONObject request;
        final String url;
        final String userAgent;

        LoadTask(JSONObject request, Callback2 callback, String url, String userAgent) {
            this.request = request;
            this.callback = callback;
            this.url = url;
            this.userAgent = userAgent;
        }

        @Override
        public void run() {
            HttpURLConnection httpURLConnection = null;
            try {
                // Order matters here: JSON text goes to UTF-8 bytes, then gzip, then encryption.
                // This is the body format paired with v=7.
                byte[] data = AesCipher.encryptBytes(
                        gzip(this.request.toString().getBytes(Constants.UTF_8)));
                AdLog.debug(this.request.toString());
                if (data == null) {
                    if (this.callback != null) {
                        this.callback.onError("build req data error");
                    }
                    return;
                }
                httpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setUseCaches(false);
                httpURLConnection.setRequestProperty("Connection", "close");
                httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
                httpURLConnection.setRequestProperty("User-Agent", this.userAgent);
                httpURLConnection.addRequestProperty("Connection", "Keep-Alive");
                httpURLConnection.setConnectTimeout(30000);
                httpURLConnection.setReadTimeout(60000);
                httpURLConnection.setInstanceFollowRedirects(true);
                httpURLConnection.connect();
                OutputStream outputStream = httpURLConnection.getOutputStream();
                outputStream.write(data);
                outputStream.flush();
                outputStream.close();
                // A non-200 status is reported as "empty campaign", the same message used for
                // parse failures and exceptions, so callers cannot tell these cases apart by
                // message.
                if (httpURLConnection.getResponseCode() != 200) {
                    AdLog.debug("cl : " + (httpURLConnection.getResponseCode() + " " + httpURLConnection.getResponseMessage()));
                    if (this.callback != null) {
                        this.callback.onError("empty campaign");
                    }
                } else {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                    IOUtil.copy(inputStream, byteArrayOutputStream);
                    inputStream.close();
                    httpURLConnection.disconnect();
                    String json = byteArrayOutputStream.toString("UTF-8");
                    if (TextUtils.isEmpty(json)) {
                        if (this.callback != null) {
                            this.callback.onError("empty body");
                        }
                    } else {
                        // A body that parses to null or to an empty list takes this error branch.
                        // Only a non-empty list reaches pop.
                        CampaignList campaignList = parseCampaigns(json);
                        if (campaignList == null || campaignList.getCampaigns().size() <= 0) {
                            if (this.callback != null) {
                                this.callback.onError("empty campaign");
                            }
                        } else {
                            // This path hands the campaign to the callback without calling
                            // saveCampaign.
                            Campaign campaign = campaignList.getCampaigns().pop();
                            if (campaign != null) {
                                AdLog.debug("campaign:" + campaign.getId());
                                if (this.callback != null) {
                                    this.callback.onLoaded(campaign);
                                }
                            } else if (this.callback != null) {
                                this.callback.onError("empty campaign");
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                // A Throwable thrown from inside onLoaded also lands here, so the callback can
                // receive onError after onLoaded.
                AdLog.error("cl error:", th);
                if (this.callback != null) {
                    this.callback.onError("empty campaign");
                }
            } finally {
                // The input stream is closed again in finally to cover paths that left early. An
                // IOException there is logged and not rethrown, so it cannot replace a result
                // already delivered.
                if (httpURLConnection != null) {
                    try {
                        httpURLConnection.getInputStream().close();
                    } catch (IOException e) {
                        AdLog.error(" interactive loadAd: ", e);
                    }
                }
                IOUtil.close(httpURLConnection);
            }
        }
    }
}
