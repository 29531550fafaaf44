/*
 * Holds the SDK's single Controller and relays the app's calls to it. init saves the application
 * context and requests config. The first successful answer has the Factory build a controller,
 * with this object as its listener. Later updates, started when the controller calls initUpdate,
 * pass the new Data to that same controller. Every app call made before the controller exists is a
 * no-op, or false for isAdLoaded. Controller events are passed on to the CaramelAdListener if one
 * is set. Only initFailure is moved to the main thread; the other events run on the thread the
 * controller uses.
 */
package com.tellerix.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tellerix.external.Controller;
import com.tellerix.external.Factory;
import com.tellerix.internal.FactoryImpl;
import com.tellerix.logs.LogListener;
import com.tellerix.logs.Logger;
import com.tellerix.model.ApiResponse;
import com.tellerix.model.Data;
import com.tellerix.networking.Api;
import com.tellerix.networking.ApiCallback;
import com.tellerix.sdk.CaramelAdListener;
import com.tellerix.sdk.ConsentDialogListener;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Behind AdsManager: fetches Data from the mediation server, builds the controller through the
 * Factory and forwards its events to the app's listener.
 */
public class AdsCore implements Controller.Listener {
    /**
     * One Handler bound to the main looper, used to move initFailure onto the UI thread.
     */
    private final Factory factory = new FactoryImpl();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Logger logger = Logger.getLogger(AdsCore.class);
    private volatile Controller controller;
    private volatile CaramelAdListener adsListener;
    /**
     * The application context, not the caller's, so an Activity passed to init is not kept alive
     * by this object.
     */
    private Context context;

    public void init(Context context) {
        this.context = context.getApplicationContext();
        requestData(false);
    }

    /**
     * init builds a new controller from the answer; an update, asked for by initUpdate, hands the
     * answer to the controller there is.
     */
    private void requestData(final boolean update) {
        // A non-2xx status or an empty body reaches onFailure through ApiCallback, so init failure
        // covers network errors, HTTP errors and missing bodies alike.
        Api.config(context).enqueue(new ApiCallback<Data>() {
            @Override
            protected void handleSuccess(ApiResponse<Data> data, Response response) {
                if (update) {
                    controller.updateData(data.response);
                } else {
                    // The new controller gets its listener before it is published to the volatile
                    // field, so no other thread can use it before its events are wired.
                    Controller created = factory.getController(data.response);
                    created.setListener(AdsCore.this);
                    controller = created;
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Data>> call, Throwable t) {
                // The base class logs the failure.
                super.onFailure(call, t);
                // Only the first fetch reports failure to the app; a failed update leaves the
                // current controller and its data in place.
                if (!update) initFailure();
            }
        });
    }

    public void cache(Activity activity) {
        if (controller != null) controller.cache(activity);
    }

    public void show() {
        if (controller != null) controller.show();
    }

    public boolean isAdLoaded() {
        return controller != null && controller.isAdLoaded();
    }

    public void showConsentDialog(Context context, boolean forceShow, ConsentDialogListener listener) {
        if (controller != null) controller.showConsentDialog(context, forceShow, listener);
    }

    public void setLogListener(LogListener logListener) {
        Logger.setLogListener(logListener);
    }

    public void setAdsListener(CaramelAdListener adsListener) {
        this.adsListener = adsListener;
    }

    @Override
    public void initSuccess() {
        // The listener is read once into a local, so a concurrent setAdsListener(null) cannot null
        // it out between the check and the call.
        CaramelAdListener listener = adsListener;
        if (listener != null) listener.onSdkInitialized();
    }

    @Override
    public void initFailure() {
        // Posted to the main looper because this runs on Retrofit's callback thread when the
        // config request fails.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CaramelAdListener listener = adsListener;
                if (listener != null) listener.onSdkInitFailed();
            }
        });
    }

    /**
     * Reached from the controller; fetches config again and hands the answer to the existing
     * controller.
     */
    @Override
    public void initUpdate() {
        logger.log("config update");
        requestData(true);
    }

    @Override
    public void onAdLoaded() {
        CaramelAdListener listener = adsListener;
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    public void onAdOpened() {
        CaramelAdListener listener = adsListener;
        if (listener != null) listener.onAdOpened();
    }

    @Override
    public void onAdClicked() {
        CaramelAdListener listener = adsListener;
        if (listener != null) listener.onAdClicked();
    }

    @Override
    public void onAdClosed() {
        CaramelAdListener listener = adsListener;
        if (listener != null) listener.onAdClosed();
    }

    @Override
    public void onAdFailed(Throwable throwable) {
        CaramelAdListener listener = adsListener;
        if (listener != null) listener.onAdFailed(throwable.getMessage());
    }
}
