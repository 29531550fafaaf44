/*
 * Builds the Retrofit client for the mediation server and exposes one static method per endpoint,
 * each returning an unstarted Call for the caller to enqueue. The Service is built lazily and
 * rebuilt whenever the base-address property changes. An OkHttp interceptor adds the device hash
 * and user agent, read from two volatile fields, as headers on each outgoing request. config fills
 * those fields, so requests sent before any config call go out without the two headers.
 */
package com.tellerix.networking;

import android.content.Context;

import com.tellerix.model.ApiResponse;
import com.tellerix.model.Data;
import com.tellerix.model.Empty;
import com.tellerix.model.ReportEvent;
import com.tellerix.model.Select;
import com.tellerix.networking.requests.ReportClickRequest;
import com.tellerix.networking.requests.ReportShownRequest;
import com.tellerix.networking.requests.SelectRequest;
import com.tellerix.util.Utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The mediation server's API. Its base address is the system property tellerix.api.url (ending
 * in '/'); the device hash and user agent go on every request once config has been asked.
 */
public final class Api {
    public static final String BASE_URL_PROPERTY = "tellerix.api.url";

    private static String baseUrl;
    private static Service service;
    /**
     * Volatile because config writes them on the caller's thread while the interceptor reads them
     * on OkHttp's threads.
     */
    private static volatile String deviceHash;
    private static volatile String userAgent;

    /**
     * Retrofit turns each annotated method into an HTTP call, with paths relative to the base
     * address. Gson writes each request object's public fields as the JSON body, e.g.
     * SelectRequest becomes {"units":[...]}.
     */
    interface Service {
        @GET("config")
        Call<ApiResponse<Data>> config();

        @POST("select")
        Call<ApiResponse<Select>> select(@Body SelectRequest request);

        @POST("report/shown")
        Call<ApiResponse<Empty>> reportShown(@Body ReportShownRequest request);

        @POST("report/click")
        Call<ApiResponse<Empty>> reportClick(@Body ReportClickRequest request);

        @POST
        Call<ApiResponse<Empty>> event(@Url String url, @Body ReportEvent event);
    }

    private Api() {
    }

    /**
     * Synchronized so concurrent first calls build only one Service, and so the service and
     * baseUrl pair is always updated together.
     */
    private static synchronized Service service() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        // The property is read again on every call, so changing it at runtime redirects later
        // requests to a newly built client.
        if (service == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        // The header values are read when the request is sent, not when the client
                        // is built, so values set by a later config call also reach a client built
                        // earlier.
                        Request.Builder request = chain.request().newBuilder();
                        if (deviceHash != null) request.header("Device-Hash", deviceHash);
                        if (userAgent != null) request.header("User-Agent", userAgent);
                        return chain.proceed(request.build());
                    })
                    .build();
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
            baseUrl = url;
        }
        return service;
    }

    public static Call<ApiResponse<Data>> config(Context context) {
        // Set before service() so that the config request itself already carries both headers.
        deviceHash = Utils.getDeviceHash(context);
        userAgent = Utils.getUserAgent(context);
        return service().config();
    }

    public static Call<ApiResponse<Select>> select(SelectRequest request) {
        return service().select(request);
    }

    public static Call<ApiResponse<Empty>> reportShown(ReportShownRequest request) {
        return service().reportShown(request);
    }

    public static Call<ApiResponse<Empty>> reportClick(ReportClickRequest request) {
        return service().reportClick(request);
    }

    public static Call<ApiResponse<Empty>> reportEvent(ReportEvent event) {
        return send("event", event);
    }

    /**
     * Posts an event to url, absolute or relative to the base address.
     */
    public static Call<ApiResponse<Empty>> send(String url, ReportEvent event) {
        // Retrofit's @Url replaces the path: an absolute address bypasses the base address, while
        // "event" resolves against it.
        return service().event(url, event);
    }
}
