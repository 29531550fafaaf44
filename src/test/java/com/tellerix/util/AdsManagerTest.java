/*
 * Drives AdsManager end to end against the test server. init fetches the config and reports ready
 * or init failed. cache runs select rounds and adapter loads until an ad loads or every round
 * fails. show opens the ad dialog, whose taps send click, close and shown reports back. Listener
 * events and log lines collect in lists that the Await lambdas poll. Tests change server.data
 * before a call to change what the server answers, then check server.count and server.requests for
 * what was sent.
 */
package com.tellerix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tellerix.sdk.CaramelAdListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> logs = new CopyOnWriteArrayList<>();
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered before any init, so lines written during init and cache are captured too.
        AdsManager.setLogListener(logs::add);
        AdsManager.setAdsListener(new CaramelAdListener() {
            public void onSdkInitialized() { events.add("ready"); }
            public void onSdkInitFailed() { events.add("init failed"); }
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdClosed() { events.add("closed"); }
            public void onAdFailed(String reason) { events.add("failed " + reason); }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns after either a load or any failed event, so callers assert which outcome came.
     */
    private void initAndCache() {
        AdsManager.init(activity);
        Await.until(() -> events.contains("ready"));
        AdsManager.cache(activity);
        Await.until(() -> events.contains("loaded") || events.stream().anyMatch(e -> e.startsWith("failed")));
    }

    private boolean received(String prefix) {
        return server.count(prefix) > 0;
    }

    /**
     * Returns the live object in server.data. A put here changes what the next config fetch or
     * select serves.
     */
    private JSONObject config() throws Exception {
        return server.data.getJSONObject("config");
    }

    @Test
    public void initCacheShowReachTheApp() throws Exception {
        initAndCache();
        assertTrue(events.contains("loaded"));
        assertTrue(AdsManager.isAdLoaded());

        AdsManager.show();
        Await.until(() -> events.contains("opened"));
        // In the ad dialog, button1 acts as the ad click and closeButton closes it, which gives
        // the clicked and closed events.
        Await.tap(android.R.id.button1);
        Await.tap(android.R.id.closeButton);
        Await.until(() -> events.contains("closed") && received("POST /api/event"));
        assertTrue(events.contains("clicked"));
        // mopub's unit 21 has the best price, so its network was shown.
        Await.until(() -> received("POST /api/report/shown {\"unit\":21,\"source\":1}")
                && received("POST /api/report/click {\"unit\":21}"));
        assertTrue(received("POST /api/event {\"code\":1,\"message\":\"ad closed\"}"));
        // The config request carries the device hash that Utils.getDeviceHash computes.
        assertTrue(received("GET /api/config device=" + Utils.getDeviceHash(activity)));
    }

    @Test
    public void initFailsWithoutServerOrKnownNetwork() throws Exception {
        // A config whose only network is "yandex" with id 9 must fail init. The second half fails
        // it by stopping the server.
        config().put("networks", new JSONArray().put(new JSONObject().put("id", "9").put("name", "yandex")));
        AdsManager.init(activity);
        Await.until(() -> events.contains("init failed"));
        assertFalse(events.contains("ready"));

        events.clear();
        server.stop();
        AdsManager.init(activity);
        Await.until(() -> events.contains("init failed"));
    }

    @Test
    public void logLinesReachTheAppAndEventsTheEventListener() throws Exception {
        initAndCache();
        assertTrue(logs.stream().anyMatch(l -> l.startsWith("AdsManager: cache")));
        // With logging on, a cache line is also posted to /events with code 30.
        Await.until(() -> received("POST /events {\"code\":30,\"message\":\"cache\"}"));

        // With log 0 in the config, the next init turns logging off, so the cache after it must
        // post nothing to /events.
        config().put("log", 0);
        AdsManager.init(activity);
        Await.until(() -> events.stream().filter("ready"::equals).count() >= 3);
        // Marks how many requests came before this cache, so only later requests are checked for
        // /events posts.
        int before = server.requests.size();
        AdsManager.cache(activity);
        assertTrue(Await.stays(() -> server.requests.stream().skip(before)
                .noneMatch(r -> r.startsWith("POST /events")), 500));
    }

    @Test
    public void roundWithNoUnitMovesToTheNextIndex() throws Exception {
        JSONObject config = config();
        // Keeps only the first network and empties unit 0's key, so the first round loads nothing.
        // The next round's select names unit 12, which loads.
        config.put("networks", new JSONArray().put(config.getJSONArray("networks").get(0)));
        config.getJSONArray("units").getJSONObject(0).put("key", "");
        initAndCache();
        assertTrue(events.contains("loaded"));
        assertTrue(received("POST /api/select {\"units\":[12]}"));
    }

    @Test
    public void noUnitLoadsInAnyRound() throws Exception {
        JSONObject config = config();
        config.put("networks", new JSONArray().put(config.getJSONArray("networks").get(0)));
        config.getJSONArray("units").getJSONObject(0).put("key", "");
        // Emptying unit 4's key as well leaves no round with a loadable unit. The last event is
        // then the no-ads failure, and nothing counts as loaded.
        config.getJSONArray("units").getJSONObject(4).put("key", "");
        initAndCache();
        assertEquals("failed Failed no ads to show", events.get(events.size() - 1));
        assertFalse(AdsManager.isAdLoaded());
    }

    @Test
    public void showWithoutAdapterGoesBackToIdle() throws Exception {
        AdsManager.init(activity);
        Await.until(() -> events.contains("ready"));
        // The select names network 5, whose yandex adapter this build does not have.
        config().getJSONArray("units").getJSONObject(1).put("network", "5");
        AdsManager.cache(activity);
        Await.until(() -> events.contains("loaded"));
        AdsManager.show();
        // show reports code 2 for the network id it has no adapter for and drops the loaded ad.
        // The cache after it loads again, which shows the state went back to idle.
        Await.until(() -> received("POST /api/event {\"code\":2,\"message\":\"Bad 5 network id\"}"));
        assertFalse(AdsManager.isAdLoaded());
        events.clear();
        AdsManager.cache(activity);
        Await.until(() -> events.contains("loaded"));
    }

    @Test
    public void selectWithNoNetworkFailsTheRound() throws Exception {
        AdsManager.init(activity);
        Await.until(() -> events.contains("ready"));
        // An empty units list makes the select name no network, so the round fails. The second
        // cache still sends a second select.
        config().put("units", new JSONArray());
        AdsManager.cache(activity);
        Await.until(() -> events.stream().anyMatch(e -> e.startsWith("failed")));
        assertFalse(AdsManager.isAdLoaded());
        AdsManager.cache(activity);
        Await.until(() -> server.count("POST /api/select") == 2);
    }

    @Test
    public void updatedConfigServesTheNextRound() throws Exception {
        AdsManager.init(activity);
        Await.until(() -> events.contains("ready"));
        // Unit 1 gets id 22 on the server while "reinit" "now" makes the next cache fetch the
        // config again.
        config().getJSONArray("units").getJSONObject(1).put("id", 22);
        server.data.put("reinit", "now");
        AdsManager.cache(activity);
        Await.until(() -> events.stream().filter("ready"::equals).count() == 3);
        // Clearing "reinit" stops further refetches, so the next round uses the config already
        // fetched.
        server.data.put("reinit", "");
        AdsManager.cache(activity);
        Await.until(() -> server.count("POST /api/select") == 2);
        // Takes the last select request and strips everything up to "[" and from "]" onward. For
        // example, a body ending in {"units":[22]} leaves "22".
        String units = server.requests.stream().filter(r -> r.startsWith("POST /api/select"))
                .reduce((first, second) -> second).get().replaceAll(".*\\[|\\].*", "");
        assertTrue(units, units.contains("22") && !units.contains("21"));
    }

    @Test
    public void reinitNowFetchesConfigAgain() throws Exception {
        // "now" makes the cache round fetch the config a second time.
        server.data.put("reinit", "now");
        initAndCache();
        Await.until(() -> server.count("GET /api/config") == 2);
    }

    @Test
    public void postponedReinitWaitsForTheNextOpen() throws Exception {
        // "later" holds the refetch back: the config count stays 1 for 500 ms, and the second
        // fetch comes only after show.
        server.data.put("reinit", "later");
        initAndCache();
        assertTrue(Await.stays(() -> server.count("GET /api/config") == 1, 500));
        AdsManager.show();
        Await.until(() -> server.count("GET /api/config") == 2);
    }
}
