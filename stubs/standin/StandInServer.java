// Stand-in for the SDK's outside servers (the mediation API, the campaign host and the EEA lookup),
// on the JDK's HTTP server. Its answers come from data.json beside it; it prints each request.
package standin;

import com.aiming.mdt.sdk.AdtAds;
import com.pelderix.ads.AesCipher;
import com.tellerix.internal.ControllerImpl;
import com.tellerix.networking.Api;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class StandInServer {
    /** The data the answers come from; a test may change it. */
    public final JSONObject data;
    /** Each request taken, as "METHOD path body". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private StandInServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin/data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts on a free port of this machine and points the SDK's settings at it.
     */
    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer(0);
        String url = server.url();
        System.setProperty(Api.BASE_URL_PROPERTY, url + "/api/");
        System.setProperty(ControllerImpl.EEA_URL_PROPERTY, url + "/eea");
        System.setProperty(AdtAds.HOST_PROPERTY, url + "/sdk");
        return server;
    }

    /** How many requests taken so far start with prefix. */
    public long count(String prefix) {
        return requests.stream().filter(r -> r.startsWith(prefix)).count();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String text = path.equals("/sdk/cl") ? campaignRequest(uri.getQuery(), body) : new String(body, StandardCharsets.UTF_8);
            String device = exchange.getRequestHeaders().getFirst("Device-Hash");
            String line = exchange.getRequestMethod() + " " + uri + (text.isEmpty() ? "" : " " + text)
                    + (device == null ? "" : " device=" + device);
            requests.add(line);
            System.out.println("[stand-in server] " + line);
            Object answer = answer(path, uri.getQuery(), text);
            if (answer == null) {
                send(exchange, 404, "{}");
            } else {
                send(exchange, 200, answer.toString().replace("{host}", url()));
            }
        } catch (Exception e) {
            System.out.println("[stand-in server] error " + e);
            send(exchange, 500, "{}");
        }
    }

    private Object answer(String path, String query, String body) throws Exception {
        switch (path) {
            case "/api/config":
                return api(new JSONObject().put("config", data.getJSONObject("config")));
            case "/api/select":
                return api(select(new JSONObject(body).getJSONArray("units")));
            case "/api/report/shown":
            case "/api/report/click":
            case "/api/event":
            case "/events":
                return api(new JSONObject());
            case "/eea":
                return new JSONObject().put("is_request_in_eea_or_unknown", data.getBoolean("eea"));
            case "/sdk/init":
                return data.getJSONObject("apps").optJSONObject(query.substring(query.indexOf('=') + 1));
            case "/sdk/cl":
                return campaigns(new JSONObject(body).getString("pid"));
            case "/sdk/at/impr":
            case "/sdk/at/click":
                return new JSONObject();
            default:
                if (path.startsWith("/res/")) {
                    return data.getJSONObject("resources").opt(path.substring(5));
                }
                return null;
        }
    }

    /** An API answer, with the re-init flag from data: "now", "later" or "". */
    private JSONObject api(JSONObject response) throws Exception {
        String reinit = data.optString("reinit");
        return new JSONObject().put("response", response)
                .put("init", reinit.equals("now"))
                .put("initPostponed", reinit.equals("later"));
    }

    /** The networks of the given units, by the units' prices, highest first. */
    private JSONObject select(JSONArray unitIds) throws Exception {
        List<JSONObject> chosen = new ArrayList<>();
        JSONArray units = data.getJSONObject("config").getJSONArray("units");
        for (int i = 0; i < units.length(); i++) {
            JSONObject unit = units.getJSONObject(i);
            for (int j = 0; j < unitIds.length(); j++) {
                if (unitIds.getInt(j) == unit.getInt("id")) chosen.add(unit);
            }
        }
        chosen.sort((a, b) -> Double.compare(b.optDouble("price"), a.optDouble("price")));
        JSONArray networks = new JSONArray();
        for (JSONObject unit : chosen) {
            networks.put(unit.getString("network"));
        }
        return new JSONObject().put("networks", networks);
    }

    /** The placement's campaigns from data, each expiring campaignTtl seconds from now. */
    private JSONObject campaigns(String placementId) throws Exception {
        JSONArray given = data.getJSONObject("campaigns").optJSONArray(placementId);
        JSONArray campaigns = new JSONArray();
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject campaign = new JSONObject(given.getJSONObject(i).toString());
            campaigns.put(campaign.put("expire_time", System.currentTimeMillis() + data.getLong("campaignTtl") * 1000));
        }
        return new JSONObject().put("campaigns", campaigns);
    }

    /** A /cl body: AES with the SDK's key; v=7 is gzip inside. */
    private static String campaignRequest(String query, byte[] body) throws IOException {
        byte[] plain = AesCipher.decryptBytes(body);
        if (query.contains("v=7")) {
            plain = new GZIPInputStream(new ByteArrayInputStream(plain)).readAllBytes();
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs alone, on the port given or 8080, until stopped.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        String url = server.url();
        System.out.println("stand-in server on " + url + "; settings: -Dtellerix.api.url=" + url
                + "/api/ -Dtellerix.eea.url=" + url + "/eea -Dadt.host=" + url + "/sdk");
    }
}
