/*
 * Caches and shows interstitial ads through a set of network adapters built from a Config. The
 * constructor and updateData fill the adapters map by network name, then post a ready or
 * init-failed callback to the main thread. cache starts a CacheTask on the worker executor. The
 * task asks every adapter to load the unit at its current index and waits on a latch that
 * adapterListener counts down. It then sends the collected unit ids to the select endpoint, and
 * show later displays the reply's first network id. A separate consent path queries an EEA lookup
 * and may open ConsentActivity.
 */
package com.tellerix.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tellerix.external.Controller;
import com.tellerix.internal.consent.ConsentActivity;
import com.tellerix.internal.consent.ConsentManager;
import com.tellerix.internal.interstitial.AdMobInterstitial;
import com.tellerix.internal.interstitial.AdTimingInterstitial;
import com.tellerix.internal.interstitial.InterstitialAdapter;
import com.tellerix.internal.interstitial.MoPubInterstitialAdapter;
import com.tellerix.internal.interstitial.SmaatoInterstitialAdapter;
import com.tellerix.internal.yandex.YandexAdapter;
import com.tellerix.logs.Logger;
import com.tellerix.model.ApiResponse;
import com.tellerix.model.Config;
import com.tellerix.model.Data;
import com.tellerix.model.Empty;
import com.tellerix.model.Network;
import com.tellerix.model.ReportEvent;
import com.tellerix.model.Select;
import com.tellerix.model.Unit;
import com.tellerix.networking.Api;
import com.tellerix.networking.ApiCallback;
import com.tellerix.networking.DynamicApi;
import com.tellerix.networking.requests.ReportClickRequest;
import com.tellerix.networking.requests.ReportShownRequest;
import com.tellerix.networking.requests.SelectRequest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ControllerImpl extends BaseAdController {
    /** The setting that points the EEA lookup elsewhere. */
    public static final String EEA_URL_PROPERTY = "tellerix.eea.url";
    Logger logger = Logger.getLogger(getClass());
    /**
     * Keyed by network id. A CacheTask sizes its latch from this map, and the network ids in a
     * select reply are looked up here.
     */
    private final ConcurrentHashMap<String, InterstitialAdapter> adapters;
    /**
     * Replaced by updateData. CacheTask reads units, cacheTimeout and maxUnitsCount from whichever
     * config is current when it runs.
     */
    private Config config;
    /**
     * Holds the last select reply. It is null until a select succeeds and is set back to null when
     * a select fails, and show uses its first network id.
     */
    private Select selected;
    /**
     * Written by cache and by a task's own retry. adapterListener reads it, so load callbacks
     * reach the newest task's latch.
     */
    private CacheTask cacheTask;
    /**
     * Set when select reports that SDK init was postponed, and consumed on the next onOpened.
     */
    private volatile boolean pendingUpdate;
    /**
     * Every adapter shares this listener. Load results feed the current CacheTask, while open,
     * click and close events are reported to the server and forwarded to the main thread.
     */
    private InterstitialAdapter.AdapterListener adapterListener = new InterstitialAdapter.AdapterListener() {
        @Override
        public synchronized void onLoaded(Unit unit) {
            cacheTask.onUnitCached(unit);
        }

        @Override
        public void onOpened(Unit unit, String source) {
            // Integer.parseInt throws NumberFormatException when source is not a decimal integer.
            // The empty handleSuccess means the result of the report is not acted on.
            Api.reportShown(
                    new ReportShownRequest(unit.id, Integer.parseInt(source))
            )
                    .enqueue(new ApiCallback<Empty>() {
                        @Override
                        protected void handleSuccess(ApiResponse<Empty> empty, Response response) {

                        }
                    });
            executors.getMainExecutor().execute(createOpenedRunnable());
            // The flag is cleared before the update is queued, so a postponed update runs once, on
            // the first open after select deferred it.
            if (pendingUpdate) {
                pendingUpdate = false;
                executors.getWorkerExecutor().execute(createUpdateRunnable());
                logger.log("update after select");
            }
        }

        @Override
        public synchronized void onFailed(Unit unit) {
            // A failed load still counts down the latch, so the task can finish before its
            // timeout.
            cacheTask.onUnitFailed(unit);
        }

        @Override
        public void onClicked(Unit unit) {
            // The click report is sent without waiting, and the result is ignored in the same way
            // as the shown report.
            Api.reportClick(
                    new ReportClickRequest(unit.id)
            )
                    .enqueue(new ApiCallback<Empty>() {
                        @Override
                        protected void handleSuccess(ApiResponse<Empty> empty, Response response) {

                        }
                    });
            executors.getMainExecutor().execute(createClickedRunnable());
        }

        @Override
        public void onClosed(Unit unit) {
            ReportEvent.sendReport(1, "ad closed");
            logger.log("close ad");
            executors.getMainExecutor().execute(createClosedRunnable());
        }
    };

    ControllerImpl(Data data) {
        config = data.getConfig();
        adapters = new ConcurrentHashMap<>();
        // Event logging is enabled only when config.log equals 1.
        DynamicApi.updateEndpoint(config.eventListener, config.log == 1);
        initAdapters(config);
    }

    /**
     * Names not matched by any case are skipped. A later network with the same id replaces the
     * earlier adapter. This method does not clear the map, so updateData clears it first.
     */
    private void initAdapters(Config config) {
        for (Network network : config.networks) {
            switch (network.name) {
                case "yandex":
                    YandexAdapter.register(adapters, network, adapterListener);
                    break;
                case "admob":
                    adapters.put(network.id, new AdMobInterstitial(network, adapterListener));
                    break;
                case "mopub":
                    adapters.put(network.id, new MoPubInterstitialAdapter(network, adapterListener));
                    break;
                case "smaato":
                    adapters.put(network.id, new SmaatoInterstitialAdapter(network, adapterListener));
                    break;
                case "adtiming":
                    adapters.put(network.id, new AdTimingInterstitial(network, adapterListener));
                    break;
            }
        }
        // The ready callback is posted only when at least one adapter was registered, including
        // any that YandexAdapter.register added.
        if (adapters.size() > 0) {
            executors.getMainExecutor().execute(createReadyRunnable());
        } else {
            executors.getMainExecutor().execute(createInitFailedRunnable());
        }
    }

    /**
     * A null or non-Context ctx does nothing, and the listener is never called. The publisher id
     * is the pubId of the last network whose id is "1". It falls back to "1" when there is no such
     * network or when the scan throws.
     */
    private void checkEeaConsent(final Object ctx, final Controller.ConsentDialogListener listener, final boolean forceShow) {
        if (ctx != null) {
            if (ctx instanceof Context) {
                final Context context = (Context) ctx;
                final ConsentManager consentManager = ConsentManager.getInstance(context);
                String publisherId = "1";
                try {
                    List<Network> list = config.networks;
                    for (int i = 0; i < list.size(); i++) {
                        if ("1".equals(list.get(i).id)) {
                            publisherId = list.get(i).pubId;
                        }
                    }
                } catch (Exception ignored) {
                }

                // Final copy so the anonymous Runnable can capture it.
                final String pubs = publisherId;
                executors.getWorkerExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The lookup is skipped only when a status is already stored and forceShow
                        // is false.
                        if (consentManager.getConsentStatus() == 0 || forceShow) {
                            try {
                                // The EEA_URL_PROPERTY system property, when set, replaces the
                                // default endpoint, and the publisher id is appended as the pubs
                                // query value.
                                HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(EEA_URL_PROPERTY, "https://adservice.google.com/getconfig/pubvendors") + "?pubs=" + pubs).openConnection();
                                // A non-200 response skips parsing and falls through to storing
                                // status 1. A body without the key returns without storing
                                // anything. A true value opens the consent screen and also stores
                                // nothing.
                                if (connection.getResponseCode() == 200) {
                                    String result = readStream(connection.getInputStream());
                                    connection.disconnect();
                                    JSONObject response = new JSONObject(result);
                                    if (!response.has("is_request_in_eea_or_unknown")) {
                                        return;
                                    }
                                    if (response.getBoolean("is_request_in_eea_or_unknown")) {
                                        Intent intent = new Intent(context, ConsentActivity.class);
                                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity
                                        // is started from a Context that is not an Activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                        // The listener is called on a worker thread, not the main
                                        // thread.
                                        listener.onConsentFormOpened();
                                        return;
                                    }
                                } else {
                                    connection.disconnect();
                                }
                                consentManager.setConsentStatus(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onError(e.getMessage());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads in 1024-byte chunks and decodes each chunk with the platform default charset. It
     * returns null on IOException and does not close the stream.
     */
    private static String readStream(InputStream is) {
        byte[] bytes = new byte[1024];
        StringBuilder builder = new StringBuilder();
        is = new BufferedInputStream(is);
        int read;
        try {
            while ((read = is.read(bytes)) != -1) {
                builder.append(new String(bytes, 0, read));
            }
            return builder.toString();
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void cache(Object ctx) {
        // LOADED only re-posts the loaded callback and LOADING only logs. Any other state starts a
        // new task, but only when ctx is an Activity. A non-Activity ctx gets no callback.
        switch (getState()) {
            case State.LOADED:
                executors.getMainExecutor().execute(createLoadedRunnable());
                logger.log("cached");
                logger.send(54, "cached");
                break;
            case State.LOADING:
                logger.log("caching");
                logger.send(53, "caching");
                break;
            default:
                if (ctx instanceof Activity) {
                    setState(State.LOADING);
                    try {
                        // The constructor throws when there are no adapters, and that is turned
                        // into a failed callback.
                        cacheTask = new CacheTask((Activity) ctx, 0);
                        executors.getWorkerExecutor().execute(cacheTask);
                    } catch (Throwable e) {
                        logger.log(e.getMessage());
                        executors.getMainExecutor().execute(createFailedRunnable(e));
                    }
                }
                logger.log("Cache, state = " + getState());
        }
    }

    @Override
    public boolean isAdLoaded() {
        if (selected == null) {
            logger.log("error = Selected == null");
        } else if (selected.networks.size() == 0) {
            logger.log("error = Selected networks size is 0");
        } else if (!isLoaded()) {
            logger.log("error = not cached");
        } else {
            logger.log("ad is not loaded");
        }
        return isLoaded() && selected != null && selected.networks.size() > 0;
    }

    @Override
    public void setListener(Controller.Listener listener) {
        // The ready callback is re-posted so that a listener attached after construction still
        // receives it.
        attachListener(listener);
        if (adapters.size() > 0) {
            executors.getMainExecutor().execute(createReadyRunnable());
        }
    }

    @Override
    public void show() {
        if (isLoaded()) {
            String key = selected.networks.get(0);
            if (adapters.containsKey(key)) {
                setState(State.SHOWING);
                logger.log("showing");
                logger.send(55, "showing");
                adapters.get(key).show();
            } else {
                setState(State.IDLE);
                ReportEvent.sendReport(2, String.format("Bad %s network id", key));
            }
        }
    }

    @Override
    public void showConsentDialog(Object ctx, boolean forceShow, Controller.ConsentDialogListener listener) {
        checkEeaConsent(ctx, listener, forceShow);
    }

    @Override
    public void updateData(Data data) {
        for (InterstitialAdapter adapter : adapters.values()) {
            adapter.clear();
        }
        adapters.clear();
        config = data.getConfig();
        initAdapters(config);
    }

    /**
     * Runs one caching round for a single unit index across all adapters. The latch holds one
     * count per adapter, counted down by an adapter callback or by a missing unit. Loads run on
     * the task's own cached thread pool.
     */
    public class CacheTask implements Runnable {

        private CountDownLatch latch;
        private int unitIndex;
        private WeakReference<Activity> activityRef;
        private CopyOnWriteArrayList<Integer> unitIds;
        private ExecutorService executor;

        /**
         * The latch size is fixed here from adapters.size(), so adapters added later are not
         * counted.
         */
        private CacheTask(Activity activity, int index) throws Throwable {
            this.executor = Executors.newCachedThreadPool();
            this.unitIds = new CopyOnWriteArrayList<>();
            this.unitIndex = index;
            this.activityRef = new WeakReference<>(activity);
            if (adapters == null || adapters.isEmpty()) {
                throw new Throwable("Adapters is null");
            }
            latch = new CountDownLatch(adapters.size());
        }

        /**
         * Returns the unit at unitIndex from the list for this network id. Example: a list of 2
         * units at index 2 gives null.
         */
        private synchronized Unit getUnit(String key) {
            List<Unit> list = config.getUnitsByType(key);
            if (list == null || list.size() <= unitIndex) {
                return null;
            }
            return list.get(unitIndex);
        }

        public synchronized void onUnitCached(Unit unit) {
            logger.log(unit.key + " unit cached");
            unitIds.add(unit.id);
            latch.countDown();
            logger.log("latch count " + latch.getCount());
        }

        public synchronized void onUnitFailed(Unit unit) {
            logger.log(unit.key + " unit failed");
            latch.countDown();
            logger.log("latch count " + latch.getCount());
        }

        @Override
        public void run() {
            // A network without a unit at this index counts down at once, and the rest load in
            // parallel.
            for (final Map.Entry<String, InterstitialAdapter> entry : adapters.entrySet()) {
                final Unit unit = getUnit(entry.getKey());
                if (unit == null) {
                    logger.log(entry.getKey() + " network failed");
                    latch.countDown();
                } else {
                    logger.log(entry.getKey() + " try to cache");
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            entry.getValue().load(activityRef, unit);
                        }
                    });
                }
            }
            try {
                // Continues once every count is down or after cacheTimeout seconds. An interrupt
                // also continues, with whatever ids were collected.
                latch.await(config.cacheTimeout, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            logger.log("select with " + unitIds.size() + " units");
            if (unitIds.isEmpty()) {
                try {
                    // Retries with the next index while unitIndex is below maxUnitsCount. Example:
                    // with a maxUnitsCount of 3, indexes 0 through 3 are tried, so there are four
                    // rounds before failing. ++ also increments this task's own field.
                    if (unitIndex < config.maxUnitsCount()) {
                        cacheTask = new CacheTask(activityRef.get(), ++unitIndex);
                        executors.getWorkerExecutor().execute(cacheTask);
                    } else {
                        ReportEvent.sendReport(8, "Failed no ads to show");
                        executors.getMainExecutor().execute(createFailedRunnable(new Throwable("Failed no ads to show")));
                    }
                } catch (Throwable e) {
                    logger.log(e.getMessage());
                    executors.getMainExecutor().execute(createFailedRunnable(e));
                }
            } else {
                Api.select(new SelectRequest(unitIds))
                        .enqueue(new ApiCallback<Select>() {
                            @Override
                            protected void handleSuccess(ApiResponse<Select> selectApiResponse, Response response) {
                                // State becomes 3 even when the first network id has no adapter.
                                // show then resets it to 0. A select naming no network fails.
                                selected = selectApiResponse.response;
                                if (selected.networks.isEmpty()) {
                                    // Reuses the failure path, which clears selected and posts a
                                    // failed callback.
                                    onFailure(null, new Throwable("Select has no networks"));
                                    return;
                                }
                                String key = selected.networks.get(0);
                                logger.log("select handleSuccess networkId = " + key);
                                if (adapters.containsKey(key)) {
                                    InterstitialAdapter interstitialAdapter = adapters.get(key);
                                    logger.log(interstitialAdapter.getClass().getSimpleName() + " will be shown");
                                } else {
                                    logger.log("select successful, but no network ids");
                                }
                                setState(State.LOADED);
                                executors.getMainExecutor().execute(createLoadedRunnable());
                            }

                            @Override
                            public void onFailure(Call<ApiResponse<Select>> call, Throwable t) {
                                selected = null;
                                executors.getMainExecutor().execute(createFailedRunnable(t));
                                logger.log("select failed " + t.getMessage());
                            }

                            @Override
                            public void onSdkInit() {
                                // The update callback is posted right away when the SDK is
                                // initialised. Otherwise onSdkInitPostponed defers it to the next
                                // ad open.
                                executors.getMainExecutor().execute(createUpdateRunnable());
                            }

                            @Override
                            public void onSdkInitPostponed() {
                                pendingUpdate = true;
                            }
                        });
            }
        }
    }

}
