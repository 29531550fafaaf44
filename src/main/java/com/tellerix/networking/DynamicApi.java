/*
 * Forwards Logger.send events to an address that is switched on or off through updateEndpoint.
 * Nothing is sent until updateEndpoint has been given a non-null address and true.
 */
package com.tellerix.networking;

import com.tellerix.model.ApiResponse;
import com.tellerix.model.Empty;
import com.tellerix.model.ReportEvent;

import retrofit2.Response;

/**
 * Where Logger.send events go: the config's event listener, only while its logging is on.
 */
public final class DynamicApi {
    /**
     * The two fields are written one after the other without a lock, so a concurrent send may see
     * the new value of one and the old value of the other.
     */
    private static volatile String endpoint;
    private static volatile boolean enabled;

    private DynamicApi() {
    }

    public static void updateEndpoint(String url, boolean enabled) {
        DynamicApi.endpoint = url;
        DynamicApi.enabled = enabled;
    }

    public static void send(int code, String message) {
        // Copied to a local so the null check and the post use the same address.
        String url = endpoint;
        if (!enabled || url == null) return;
        // Failures go only to ApiCallback's Logger.log, which does not call send, so a failed
        // event never triggers another event.
        Api.send(url, new ReportEvent(code, message))
                .enqueue(new ApiCallback<Empty>() {
                    @Override
                    protected void handleSuccess(ApiResponse<Empty> empty, Response response) {
                    }
                });
    }
}
