package com.pelderix.ads;

import android.text.TextUtils;

import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Network half of AdLoader.load, run on the LoadExecutor. It takes the prepared JSON body, the v=7
 * URL and the user agent string.
 */
class AdLoader$3 implements Runnable {
    final AdLoader this$0;
    final AdBase3.Callback2 val$callback;
    final JSONObject val$jSONObject;
    final String val$str;
    final String val$str2;

    AdLoader$3(AdLoader adLoader, JSONObject jSONObject, AdBase3.Callback2 callback2, String str, String str2) {
        this.this$0 = adLoader;
        this.val$jSONObject = jSONObject;
        this.val$callback = callback2;
        this.val$str = str;
        this.val$str2 = str2;
    }

    @Override
    public void run() {
        HttpURLConnection httpURLConnection = null;
        try {
            // The body is compressed first, then encrypted. Swapping the two steps would change
            // the bytes sent to the v=7 endpoint.
            byte[] data = AesCipher.encryptBytes(
                    AdLoader.gzip(this.val$jSONObject.toString().getBytes(Constants.UTF_8)));
            AdLog.debug(this.val$jSONObject.toString());
            // Every failure reaches a null-checked callback, so a null callback just means the
            // result is dropped.
            if (data == null) {
                if (this.val$callback != null) {
                    this.val$callback.onError("build req data error");
                }
                return;
            }
            httpURLConnection = (HttpURLConnection) new URL(this.val$str).openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestProperty("Connection", "close");
            httpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
            httpURLConnection.setRequestProperty("User-Agent", this.val$str2);
            httpURLConnection.addRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setInstanceFollowRedirects(true);
            httpURLConnection.connect();
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            // A non-200 status is reported as "empty campaign", the same text used for parse
            // failures and exceptions, so callers cannot tell these apart by message.
            if (httpURLConnection.getResponseCode() != 200) {
                AdLog.debug("cl : " + (httpURLConnection.getResponseCode() + " " + httpURLConnection.getResponseMessage()));
                if (this.val$callback != null) {
                    this.val$callback.onError("empty campaign");
                }
            } else {
                InputStream inputStream = httpURLConnection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                IOUtil.copy(inputStream, byteArrayOutputStream);
                inputStream.close();
                httpURLConnection.disconnect();
                String json = byteArrayOutputStream.toString("UTF-8");
                if (TextUtils.isEmpty(json)) {
                    if (this.val$callback != null) {
                        this.val$callback.onError("empty body");
                    }
                } else {
                    CampaignList campaignList = this.this$0.parseCampaigns(json);
                    if (campaignList == null || campaignList.getCampaigns().size() <= 0) {
                        if (this.val$callback != null) {
                            this.val$callback.onError("empty campaign");
                        }
                    } else {
                        // Only the popped campaign is delivered. Any others in the list are
                        // ignored.
                        Campaign campaign = (Campaign) campaignList.getCampaigns().pop();
                        if (campaign != null) {
                            AdLog.debug("campaign:" + campaign.getId());
                            if (this.val$callback != null) {
                                this.val$callback.onLoaded(campaign);
                            }
                        } else if (this.val$callback != null) {
                            this.val$callback.onError("empty campaign");
                        }
                    }
                }
            }
        } catch (Throwable th) {
            // This also catches exceptions thrown from onLoaded itself. In that case the callback
            // receives onError after onLoaded.
            AdLog.error("cl error:", th);
            if (this.val$callback != null) {
                this.val$callback.onError("empty campaign");
            }
        } finally {
            // Runs after every outcome, including the early return when data is null. By then the
            // connection is still null, so only IOUtil.close is reached.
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
