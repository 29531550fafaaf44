/*
 * Sends HTTP POST and GET requests for ad reporting and passes each outcome to a ResultCallback as
 * JSON describing the request and the response. postData and getData open a connection, apply the
 * caller's headers and copy them before connecting. On an accepted status they read the body and
 * merge a record from buildRecord into the caller's JSONObject. getData can also turn a successful
 * body into string parameters and keep them in the "rv" shared preferences through storeReport,
 * parseParams and saveValue. skipKeys is the only shared state and is set once when the class
 * loads.
 */
package com.pelderix.ads;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aiming.mdt.sdk.util.Constants;
import com.aiming.mdt.sdk.util.IOUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSender {
    /**
     * Top-level JSON keys that parseParams drops before a body is stored; filled by the static
     * block.
     */
    private static final List<String> skipKeys;

    /**
     * Receives the merged request/response JSON on success, or a JSON object with a "request
     * error" message when an exception is thrown.
     */
    public interface ResultCallback{
        void onSuccess(JSONObject result);
        void onFailure(JSONObject result);
    }

    private static void saveValue(Context context, String key, String value) {
        // apply() writes in the background, so a read right after may race the disk write.
        SharedPreferences.Editor edit = context.getSharedPreferences("rv", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Builds {"req":{url,headers,content},"resp":{headers,content}}; if a put throws
     * JSONException, the partly filled record is still returned, so callers use optJSONObject and
     * may get null for either part.
     */
    private static JSONObject buildRecord(String url, String content, HttpURLConnection connection, Map<String, List<String>> headers, String responseContent) {
        JSONObject record = new JSONObject();
        JSONObject request = new JSONObject();
        JSONObject response = new JSONObject();
        try {
            request.put("url", url);
            request.put("headers", headers);
            request.put("content", content);
            // Response headers are stored as the map's toString text, not as nested JSON.
            response.put("headers", connection.getHeaderFields().toString());
            response.put("content", responseContent);
            record.put("req", request);
            record.put("resp", response);
        } catch (JSONException e) {
            AdLog.debug("report errpr");
        }
        return record;
    }

    /**
     * The result object must be non-null whenever a callback is given and a body is read, because
     * the record parts are put into it before onSuccess.
     */
    public static void postData(String url, String content, Map<String, String> map,
                                int reportTag, ResultCallback callback, JSONObject result) {
        HttpURLConnection connection = null;
        try {
            URL requestUrl = new URL(url);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(true);
            // Caller headers are set before connect(), since request properties can't be changed
            // once the connection is open.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Copied before connect() because HttpURLConnection rejects getRequestProperties after
            // connecting, and the record needs these headers later.
            Map<String, List<String>> requestProperties = connection.getRequestProperties();
            connection.connect();
            OutputStream outputStream = connection.getOutputStream();
            // The body is encoded with Constants.UTF_8 and the stream closed before
            // getResponseCode, which then waits for the server's reply.
            outputStream.write(content.getBytes(Constants.UTF_8));
            outputStream.close();
            int resp = connection.getResponseCode();
            AdLog.debug("code:" + resp);
            AdLog.debug("url:" + requestUrl);
            AdLog.debug("content:" + content);
            // The body is read only when a callback exists; with a null callback the response is
            // never consumed.
            if (resp == 200) {
                if (callback != null) {
                    InputStream stream = connection.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                    IOUtil.copy(stream, baos);
                    String body = baos.toString("UTF-8");
                    baos.close();
                    stream.close();
                    JSONObject record = buildRecord(url, content, connection, requestProperties, body);
                    result.put("req", record.optJSONObject("req"));
                    result.put("resp", record.optJSONObject("resp"));
                    callback.onSuccess(result);
                }
            } else if (resp == 500 && reportTag == 2 && url.contains("session")) {
                // A server error on a session request is still handed to the success callback
                if (callback != null) {
                    // On a 500 the body comes from getErrorStream, since getInputStream throws for
                    // error codes.
                    InputStream stream = connection.getErrorStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                    IOUtil.copy(stream, baos);
                    String body = baos.toString("UTF-8");
                    baos.close();
                    stream.close();
                    JSONObject record = buildRecord(url, content, connection, requestProperties, body);
                    result.put("req", record.optJSONObject("req"));
                    result.put("resp", record.optJSONObject("resp"));
                    callback.onSuccess(result);
                }
            }
        } catch (Throwable th) {
            if (callback != null) {
                try {
                    callback.onFailure(new JSONObject().put("request error", th.getMessage()));
                } catch (JSONException e) {
                    AdLog.error("json error", e);
                }
            }
        } finally {
            IOUtil.close(connection);
        }
    }


    /**
     * Flattens the top-level keys of a JSON object into strings; nested objects or arrays become
     * their JSON text. Returns null when the text is not a valid JSON object, for example "[1,2]".
     */
    private static Map<String, String> parseParams(String json) {
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!skipKeys.contains(key)) {
                    String value = object.getString(key);
                    // Skips empty strings and the text "null", which is what getString yields for
                    // a JSON null, so {"a":null,"b":"x"} gives {b=x}.
                    if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                        params.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            AdLog.debug(e.getMessage());
            return null;
        }
        return params;
    }

    /**
     * Does nothing when AppHolder has no Application, so reports fetched before it is set are not
     * stored.
     */
    private static void storeReport(int type, String body, String reportBody) {
        Application application = AppHolder.getApplication();
        if (application != null) {
            AdLog.debug("body:" + reportBody);
            Map<String, String> parseParams = parseParams(reportBody);
            // The raw body is stored when it could not be read as a JSON object
            String jsonString = parseParams == null ? null : new JSONObject(parseParams).toString();
            // The preferences key is the type followed by the body string, e.g. type 3 and "cb7"
            // give "3cb7"; a later report with the same pair overwrites the earlier one.
            String key = type + body;
            AdLog.debug("key:" + key);
            AdLog.debug("conversionJsonString:" + jsonString);
            if (jsonString == null) {
                saveValue(application, key, reportBody);
            } else {
                // Double quotes are escaped before saving, so {"a":"b"} is stored as
                // {\"a\":\"b\"}; the raw fallback on the other branch is saved unescaped.
                saveValue(application, key, jsonString.replace("\"", "\\\""));
            }
        }
    }

    public static void getData(String urlStr, Map<String, String> headers,
                               ResultCallback resultCallback, int coinNum, int tag, String callbackId, JSONObject notify) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlStr).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            // Set before the caller's headers, so a caller-supplied Connection header replaces it.
            connection.setRequestProperty("Connection", "close");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Copied before connect() for the same reason as in postData.
            Map<String, List<String>> requestProperties = connection.getRequestProperties();
            connection.connect();
            if (connection.getResponseCode() == 200) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
                IOUtil.copy(inputStream, byteArrayOutputStream);
                String body = byteArrayOutputStream.toString("UTF-8");
                byteArrayOutputStream.close();
                inputStream.close();

                // Only tag 1 stores the body, keyed by coinNum and callbackId; storage happens
                // before the callback and whether or not one is given.
                if (tag == 1) {
                    storeReport(coinNum, callbackId, body);
                }
                if (resultCallback != null) {
                    JSONObject record = buildRecord(urlStr, "", connection, requestProperties, body);
                    // notify must be non-null when a callback is given; the record parts overwrite
                    // any existing "req" and "resp" keys.
                    notify.put("req", record.optJSONObject("req"));
                    notify.put("resp", record.optJSONObject("resp"));
                    resultCallback.onSuccess(notify);
                }
            } else {
                if (resultCallback != null) {
                    // For a non-200 status the response message, such as "Not Found", stands in
                    // for the body as the response content.
                    JSONObject record = buildRecord(urlStr, "", connection, requestProperties, connection.getResponseMessage());
                    notify.put("req", record.optJSONObject("req"));
                    notify.put("resp", record.optJSONObject("resp"));
                    resultCallback.onFailure(notify);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
            if (resultCallback != null) {
                try {
                    resultCallback.onFailure(new JSONObject().put("request error", th.getMessage()));
                } catch (JSONException e) {
                    AdLog.error("json error", e);
                }
            }
        } finally {
            IOUtil.close(connection);
        }
    }

    static {
        // A single-element immutable list, so skipKeys can't be changed after class loading.
        skipKeys = Collections.singletonList("is_cache");
    }
}
