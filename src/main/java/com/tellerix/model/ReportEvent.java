/*
 * An event code and message that Gson serializes as the body of an event post; sendReport posts
 * one to the relative path "event".
 */
package com.tellerix.model;

import com.tellerix.networking.Api;
import com.tellerix.networking.ApiCallback;

import retrofit2.Response;

public class ReportEvent {
    public int code;
    public String message;

    public ReportEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Fire-and-forget: the answer is ignored, and a failure is only logged by ApiCallback.
     */
    public static void sendReport(int code, String message) {
        Api.reportEvent(new ReportEvent(code, message))
                .enqueue(new ApiCallback<Empty>() {
                    @Override
                    protected void handleSuccess(ApiResponse<Empty> empty, Response response) {
                    }
                });
    }
}
