package com.pelderix.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.*;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.applovin.sdk.AppLovinAd;
import com.mopub.mobileads.MoPubView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Copy-on-write so the test thread can read entries added from callback threads.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ShellConfig init(String appKey) {
        return Await.sdkInit(activity, appKey);
    }

    /**
     * True once any recorded request starts with prefix and ends with end; an empty end matches
     * any ending.
     */
    private boolean received(String prefix, String end) {
        return server.requests.stream().anyMatch(r -> r.startsWith(prefix) && r.endsWith(end));
    }

    /**
     * Builds a placement config with id p and type 2 from a JSON array of sources, e.g.
     * "[{source:7,weight:3}]" with emptyWeight 0.
     */
    private static AdConfig config(String networks, int emptyWeight) throws Exception {
        return new AdConfig(new JSONObject("{id:p,type:2,empty_weight:" + emptyWeight + ",networks:" + networks + "}"));
    }

    /**
     * Maps each interstitial callback to a short string, failures as "failed " plus the code.
     */
    private final AdEventListener interstitialListener = new AdEventListener() {
        public void onAdLoaded(AdBase ad) { events.add("loaded"); }
        public void onAdFailed(AdBase ad, String code) { events.add("failed " + code); }
        public void onAdClicked(AdBase ad) { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
    };

    @Test
    public void appLovinManagerPreloadsInterstitialZones() {
        AppLovinManager.init(activity, init("adt-app-1"));
        AppLovinAd[] ad = new AppLovinAd[1];
        // Polls until the preloaded ad for zone-inter is queued, keeping it in the one-element
        // array.
        Await.until(() -> (ad[0] = AppLovinManager.pollAd("zone-inter")) != null);
        assertEquals("zone-inter", ad[0].getZoneId());
        // The rewarded zone is preloaded apart from the polled queue.
        assertNull(AppLovinManager.pollAd("zone-video"));
    }

    @Test
    public void appLovinInterstitialLoadsShowsOnceClicksAndCloses() {
        ShellConfig shell = init("adt-app-1");
        AppLovinInterstitial ad = new AppLovinInterstitial(shell.getPlacement("inter"), "zone-inter", interstitialListener);
        // Not ready until init has loaded an ad.
        assertFalse(ad.isReady());
        ad.init(activity);
        Await.until(() -> events.contains("loaded"));
        assertTrue(ad.isReady());

        ad.showAd(activity);
        // Showing the interstitial also shows the Danmaku overlay.
        assertTrue(Danmaku.isShowing());
        // The impression post body ends with the placement id.
        Await.until(() -> received("POST /sdk/at/impr", "\"pid\":\"inter\"}"));
        Await.tap(android.R.id.button1);
        // Tapping button1 produces a click post whose body starts with "flag":true.
        Await.until(() -> received("POST /sdk/at/click {\"flag\":true", ""));
        Await.tap(android.R.id.closeButton);
        assertEquals(Arrays.asList("loaded", "clicked", "closed"), events);
        // Closing removes the overlay again.
        assertFalse(Danmaku.isShowing());

        // A second show of the same ad fails with 2007 and opens no second dialog, so only one
        // dialog has ever been shown.
        ad.showAd(activity);
        assertEquals("failed 2007", events.get(events.size() - 1));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void appLovinInterstitialErrorCodes() {
        AdConfig inter = init("adt-app-1").getPlacement("inter");
        // A null activity fails with 2008, and an empty zone id with 2001.
        new AppLovinInterstitial(inter, "zone-inter", interstitialListener).init(null);
        AppLovinInterstitial empty = new AppLovinInterstitial(inter, "", interstitialListener);
        empty.init(activity);
        // Waits for both failures, since the empty-zone one may arrive asynchronously.
        Await.until(() -> events.size() == 2);
        assertFalse(empty.isReady());
        // After a re-init with an unknown app key, init fails with 2009.
        init("no-such-app");
        new AppLovinInterstitial(inter, "zone-inter", interstitialListener).init(activity);
        assertEquals(Arrays.asList("failed 2008", "failed 2001", "failed 2009"), events);
    }

    @Test
    public void bannerLoadsIntoRelativeLayoutAtTheAspect() {
        ShellConfig shell = init("adt-app-1");
        AdConfig banner = shell.getPlacement("banner");
        BannerAdListener listener = new BannerAdListener() {
            public void onADReady() { events.add("ready"); }
            public void onADFail(String error) { events.add("failed " + error); }
            public void onADClick() { events.add("click"); }
        };
        RelativeLayout container = new RelativeLayout(activity);
        BannerAd ad = new BannerAd(container, banner, "mopub-banner", listener);
        // Asks for a 640x100 banner: the view fills the width, and its height keeps that aspect,
        // e.g. a 320-pixel-wide screen gives 320 * 100 / 640 = 50.
        ad.loadAndShow(activity, 640, 100);
        MoPubView view = (MoPubView) container.getChildAt(0);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels * 100 / 640, params.height);
        Await.until(() -> events.contains("ready"));
        view.performClick();
        assertEquals(Arrays.asList("ready", "click"), events);

        // Its attempt and load are recorded: source "8" ranks before the no-ad slot.
        AdRequest2 request = new AdRequest2();
        request.setPlacementId("banner");
        // After this banner's load, source 8 ranks first and the null no-ad slot second.
        assertEquals(Arrays.asList(banner.getNetworks().get("8"), null),
                PlacementSelector.getPlacements(activity, banner, request));

        // After destroy, a click adds no event.
        ad.destroy();
        view.performClick();
        // A null container fails with 2011 and a FrameLayout container with 2004, so only a
        // RelativeLayout is accepted.
        new BannerAd(null, banner, "mopub-banner", listener).loadAndShow(activity, 320, 50);
        new BannerAd(new FrameLayout(activity), banner, "mopub-banner", listener).loadAndShow(activity, 320, 50);
        assertEquals(Arrays.asList("ready", "click", "failed 2011", "failed 2004"), events);
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewardsOnlyCompletedVideos() {
        AdConfig video = init("adt-app-1").getPlacement("video");
        RewardedVideoAd ad = new RewardedVideoAd(video, "video", new AdCallback() {
            public void onAdLoaded(Context c, AdBase2 a, String p) { events.add("loaded"); }
            public void onAdFailed(Context c, AdBase2 a, String code, String p) { events.add("failed " + code); }
            public void onAdClicked(Context c, AdBase2 a, String p) { events.add("clicked"); }
            public void onAdClosed(Context c, String p, boolean rewarded) { events.add("closed " + rewarded); }
        });
        // show before any load fails with 2007, and load with a null activity fails with 2018.
        ad.show(activity);
        ad.load(null);
        assertEquals(Arrays.asList("failed 2007", "failed 2018"), events);

        ad.load(activity);
        Await.until(() -> events.contains("loaded"));
        // A load while an ad is already loaded reports loaded again, at index 3.
        ad.load(activity);
        assertEquals("loaded", events.get(3));
        assertTrue(ad.isReady("video"));

        ad.show(activity);
        Await.until(() -> received("POST /sdk/at/impr", ""));
        Await.tap(android.R.id.button1);
        Await.until(() -> received("POST /sdk/at/click", ""));
        // Tapping button3 before close makes the close report rewarded true.
        Await.tap(android.R.id.button3);
        Await.tap(android.R.id.closeButton);
        assertEquals(Arrays.asList("clicked", "closed true"), events.subList(4, 6));

        // A fresh load adds the seventh event; closing this time without button3 reports closed
        // false.
        ad.load(activity);
        Await.until(() -> events.size() == 7);
        ad.show(activity);
        Await.tap(android.R.id.closeButton);
        assertEquals("closed false", events.get(events.size() - 1));
        // The overlay stays up after a rewarded close until hideOverlay removes it.
        assertTrue(Danmaku.isShowing());
        ad.hideOverlay(activity);
        assertFalse(Danmaku.isShowing());
    }

    @Test
    public void rewardedVideoWithoutListenerLoadsAndReports() {
        // Same flow with a null callback; it passes as long as nothing throws.
        RewardedVideoAd ad = new RewardedVideoAd(init("adt-app-1").getPlacement("video"), "video", null);
        ad.load(null);
        ad.load(activity);
        Await.until(() -> ad.isReady("video"));
        ad.load(activity);
        ad.show(activity);
        Await.until(() -> received("POST /sdk/at/impr", ""));
        Await.tap(android.R.id.button1);
        Await.until(() -> received("POST /sdk/at/click", ""));
        Await.tap(android.R.id.closeButton);
    }

    @Test
    public void vungleInitSucceedsOnlyWithItsAppKey() throws Exception {
        // The test app's config initializes Vungle; a config whose app_keys holds only source 7
        // switches initialized back to false.
        VungleManager.init(activity, init("adt-app-1"));
        Await.until(() -> VungleManager.initialized);
        VungleManager.init(activity, new ShellConfig(new JSONObject("{app_keys:{'7':k}}")));
        Await.until(() -> !VungleManager.initialized);
    }

    @Test
    public void placementSelectorPicksAndOrdersSources() throws Exception {
        ShellConfig shell = init("adt-app-1");
        // Returns the very placement object held by the init config, and null for an unknown id.
        AdConfig video = PlacementSelector.getPlacementConfig(activity, "video");
        assertSame(shell.getPlacement("video"), video);
        assertNull(PlacementSelector.getPlacementConfig(activity, "none"));
        NetworkConfig applovin = video.getNetworks().get("7");

        // Compared as sets, because the weighted list's order is not fixed; null is the no-ad
        // entry.
        assertEquals(new HashSet<>(Arrays.asList(applovin, null)),
                new HashSet<>(PlacementSelector.getWeightedPlacements(activity, video)));

        // With weights 3 and 1 and no empty weight, 1000 picks should come out near 750 to 250, so
        // both appear and 7 leads.
        AdConfig weighted = config("[{source:7,weight:3},{source:8,weight:1}]", 0);
        Map<String, Integer> picks = new HashMap<>();
        for (int i = 0; i < 1000; i++) {
            picks.merge(PlacementSelector.pickPlacement(activity, weighted).getSourceId(), 1, Integer::sum);
        }
        assertEquals(2, picks.size());
        assertTrue(picks.get("7") > picks.get("8"));

        AdRequest2 request = new AdRequest2();
        request.setPlacementId("video");
        // Before any result, AppLovin ranks ahead of the no-ad slot.
        assertEquals(Arrays.asList(applovin, null), PlacementSelector.getPlacements(activity, video, request));
        // Reporting result "1" for source 7 moves it behind the no-ad slot, and a later "2" moves
        // it back to the front.
        PlacementSelector.reportLoadResult(activity, request, "7", "1");
        assertEquals(Arrays.asList(null, applovin), PlacementSelector.getPlacements(activity, video, request));
        PlacementSelector.reportLoadResult(activity, request, "7", "2");
        assertEquals(Arrays.asList(applovin, null), PlacementSelector.getPlacements(activity, video, request));
    }

    @Test
    public void reportSenderHandsRecordsToTheCallbackAndStoresTag1Bodies() throws Exception {
        List<JSONObject> results = new CopyOnWriteArrayList<>();
        ReportSender.ResultCallback callback = new ReportSender.ResultCallback() {
            public void onSuccess(JSONObject result) { results.add(result); }
            public void onFailure(JSONObject result) { fail(result.toString()); }
        };
        String click = server.url() + "/sdk/at/click";
        // Posts a JSON body with a content-type header; the callback gets a record with the
        // request's url and content and the response content, here "{}".
        ReportSender.postData(click, "{\"id\":\"c1\"}", Collections.singletonMap("Content-Type", "application/json"),
                0, callback, new JSONObject());
        assertTrue(received("POST /sdk/at/click {\"id\":\"c1\"}", ""));
        JSONObject post = results.get(0);
        assertEquals(click, post.getJSONObject("req").getString("url"));
        assertEquals("{\"id\":\"c1\"}", post.getJSONObject("req").getString("content"));
        assertEquals("{}", post.getJSONObject("resp").getString("content"));

        String eea = server.url() + "/eea?pubs=1";
        // A GET with tag 1 also stores the response body in the "rv" preferences, under 5 joined
        // with "abc", as an escaped string with the value quoted as "true".
        ReportSender.getData(eea, Collections.emptyMap(), callback, 5, 1, "abc", new JSONObject());
        JSONObject get = results.get(1);
        assertEquals(eea, get.getJSONObject("req").getString("url"));
        assertEquals("{\"is_request_in_eea_or_unknown\":true}", get.getJSONObject("resp").getString("content"));
        assertEquals("{\\\"is_request_in_eea_or_unknown\\\":\\\"true\\\"}",
                activity.getSharedPreferences("rv", Context.MODE_PRIVATE).getString("5abc", null));
    }

    @Test
    public void taskConfigsSortByIdPrintAndSerialize() throws Exception {
        List<TaskConfig> tasks = new ArrayList<>();
        for (int id : new int[] {3, 1, 2}) {
            TaskConfig task = new TaskConfig();
            task.setId(id);
            tasks.add(task);
        }
        // TaskConfig sorts by id, turning 3, 1, 2 into 1, 2, 3.
        Collections.sort(tasks);
        assertArrayEquals(new Object[] {1, 2, 3}, tasks.stream().map(TaskConfig::getId).toArray());

        TaskConfig task = tasks.get(2);
        task.setAction(4);
        task.setExecRate(5);
        task.setStreamType(6);
        task.setSleep("10");
        task.setParam("p");
        task.setStream(new Stream());
        // toString quotes id, action and sleep but prints exec_rate and stream_type as bare
        // numbers, and leaves stream out.
        String text = "{\"id\":\"3\", \"action\":\"4\", \"exec_rate\":5, \"stream_type\":6, \"sleep\":\"10\", \"param\":\"p\"}";
        assertEquals(text, task.toString());

        // A Java serialization round trip keeps every printed field and a non-null stream.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(task);
        }
        TaskConfig copy = (TaskConfig) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(text, copy.toString());
        assertNotNull(copy.getStream());
    }

    @Test
    public void zeroWeightIsNeverPicked() throws Exception {
        // A source with weight 0 is never chosen, across 500 picks.
        AdConfig adConfig = config("[{source:7,weight:0},{source:8,weight:1}]", 0);
        for (int i = 0; i < 500; i++) {
            assertEquals("8", PlacementSelector.pickPlacement(activity, adConfig).getSourceId());
        }
    }

    @Test
    public void facebookSourceNeedsItsApp() throws Exception {
        // Source 2 is skipped until com.facebook.katana is installed, so pickPlacement returns
        // null and the weighted list is empty.
        AdConfig adConfig = config("[{source:2,weight:1}]", 0);
        NetworkConfig facebook = adConfig.getNetworks().get("2");
        assertNull(PlacementSelector.pickPlacement(activity, adConfig));
        assertEquals(Collections.emptyList(), PlacementSelector.getWeightedPlacements(activity, adConfig));

        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // Once the package is installed, the same source is picked and listed.
        shadowOf(activity.getPackageManager()).installPackage(app);
        assertSame(facebook, PlacementSelector.pickPlacement(activity, adConfig));
        assertEquals(Collections.singletonList(facebook), PlacementSelector.getWeightedPlacements(activity, adConfig));
    }
}
