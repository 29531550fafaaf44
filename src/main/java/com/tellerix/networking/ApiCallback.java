package com.tellerix.networking;

import com.tellerix.logs.Logger;
import com.tellerix.model.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a successful answer to handleSuccess, then acts on the answer's re-init flags. A failed
 * status or an empty body counts as a failure.
 */
public abstract class ApiCallback<T> implements Callback<ApiResponse<T>> {
    private final Logger logger = Logger.getLogger(ApiCallback.class);

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        ApiResponse<T> body = response.body();
        if (!response.isSuccessful() || body == null) {
            // Non-2xx statuses and empty bodies go through onFailure, so subclasses handle a
            // single failure path.
            onFailure(call, new Exception("HTTP " + response.code()));
            return;
        }
        // Runs before the flags, so a re-init starts only after this answer has been applied.
        handleSuccess(body, response);
        // init takes precedence; initPostponed is checked only when init is false.
        if (body.init) {
            onSdkInit();
        } else if (body.initPostponed) {
            onSdkInitPostponed();
        }
    }

    protected abstract void handleSuccess(ApiResponse<T> body, Response response);

    /**
     * Subclasses that override this should call super to keep the log line.
     */
    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
        logger.log("request failed " + t.getMessage());
    }

    public void onSdkInit() {
    }

    public void onSdkInitPostponed() {
    }
}
