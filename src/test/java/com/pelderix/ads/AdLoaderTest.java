package com.pelderix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.aiming.mdt.sdk.AdtAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    /**
     * Copy-on-write so test-thread reads see entries added from callback threads.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    /**
     * Records a success as "loaded " plus the campaign id, and an error as its message text.
     */
    private final AdBase3.Callback2 callback = new AdBase3.Callback2() {
        public void onLoaded(Campaign campaign) { results.add("loaded " + campaign.getId()); }
        public void onError(String error) { results.add(error); }
    };

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        Await.sdkInit(context, "adt-app-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void load(String placementId) {
        AdRequest2 request = new AdRequest2();
        request.setPlacementId(placementId);
        AdLoader.getInstance().load(context, request, callback);
    }

    @Test
    public void loadAsksTheHostWithAGzippedEncryptedRequest() {
        load("inter");
        Await.until(() -> !results.isEmpty());
        assertEquals("loaded inter-1", results.get(0));
        // Exactly one load request with the v=7 query and a body that starts with "{"; its
        // placement id is checked on the next line.
        assertEquals(1, server.count("POST /sdk/cl?v=7&plat=1&mv=179&sdkv=4.8.5 {"));
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("\"pid\":\"inter\"")));
    }

    @Test
    public void preloadStoresTheCampaignAndItsResourcesOnce() throws Exception {
        // preload appears to finish its requests before returning, since the counts are checked
        // with no wait.
        AdLoader.getInstance().preload(context);
        // Preload uses the v=6 query, unlike load's v=7, so the counts tell the two request kinds
        // apart.
        assertEquals(1, server.count("POST /sdk/cl?v=6&plat=1&mv=179&sdkv=4.8.5 {"));
        assertEquals(1, server.count("GET /res/wall-1.html"));
        // The campaign's resource is written as one file under the cache directory's adt_res
        // folder.
        File[] files = new File(context.getCacheDir(), "adt_res").listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(files[0].toPath())).contains("wall game"));

        // The stored campaign answers at once, before load returns.
        load("wall");
        // Read with no Await: the stored campaign is delivered synchronously.
        assertEquals("loaded wall-1", results.get(0));
        AdLoader.getInstance().preload(context);
        // A second preload sends nothing new because campaign and resource are already stored, and
        // load never asked the server, so the v=7 count is 0.
        assertEquals(1, server.count("POST /sdk/cl?v=6"));
        assertEquals(1, server.count("GET /res/"));
        assertEquals(0, server.count("POST /sdk/cl?v=7"));
    }

    @Test
    public void anExpiredCampaignIsFetchedAgain() throws Exception {
        // A ttl of -1 makes the stored campaign count as expired at once.
        server.data.put("campaignTtl", -1);
        AdLoader.getInstance().preload(context);
        load("wall");
        Await.until(() -> !results.isEmpty());
        // The expired campaign is not used, so load asks the server.
        assertEquals(1, server.count("POST /sdk/cl?v=7"));
        AdLoader.getInstance().preload(context);
        // The second preload fetches again, giving a v=6 count of 2.
        assertEquals(2, server.count("POST /sdk/cl?v=6"));
        // The campaign ids already stored go with the request.
        assertTrue(server.requests.get(server.requests.size() - 1).contains("\"cids\":[\"wall-1\"]"));
    }

    @Test
    public void loadErrors() {
        load("video");
        Await.until(() -> results.contains("empty campaign"));

        // Each later case is checked without waiting, so these errors are reported synchronously;
        // results keeps growing, hence contains instead of an index.
        System.clearProperty(AdtAds.HOST_PROPERTY);
        load("inter");
        assertTrue(results.contains("empty host"));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network reproduces the no-connection case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        load("inter");
        assertTrue(results.contains("network unavailable"));

        // Restoring the host and re-initializing with an unknown app key leaves no init info for
        // the next load.
        System.setProperty(AdtAds.HOST_PROPERTY, server.url() + "/sdk");
        Await.sdkInit(context, "unknown-app");
        load("inter");
        assertTrue(results.contains("empty init info"));
    }
}
