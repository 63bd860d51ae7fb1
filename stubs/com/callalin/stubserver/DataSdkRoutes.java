/*
 * Part of the stand-in for the game's servers: the analytics log server that the analytics SDK
 * (com.callalin.datasdk) talks to. It answers the time sync (its own clock, the service's
 * collection switch and the caller's address), the geo-IP look-up, the service configuration, and
 * takes the newline-delimited JSON log batches, keeping each log it accepted so a test can read
 * back what was sent. The SDK is pointed at it through its own setting, the region domain of
 * NXDGameClientInfo (the application config's analytics region host): DataSdkRoutes.host().
 */
package com.callalin.stubserver;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class DataSdkRoutes {
    /** The log server's path on the stand-in. */
    public static final String PREFIX = "/nxlog";

    /** The service's collection switch, sent with the time sync. */
    public volatile boolean nxlogFlag = true;
    /** The country the geo-IP look-up gives for the caller's address. */
    public volatile String countryCode = "KR";
    /** While false the log server is down: every request is answered 503. */
    public volatile boolean available = true;
    /** The log send period and the stored-log limit the service configuration gives. */
    public volatile String logPeriod = "1s";
    public volatile int storageCapacity = 2000;

    private final StubServer server;
    private final List<Map<String, Object>> logs = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();

    private static DataSdkRoutes installed;

    private DataSdkRoutes(StubServer server) {
        this.server = server;
    }

    /** Registers the log server's routes (once per server). */
    public static synchronized DataSdkRoutes install(StubServer server) {
        if (installed == null) {
            DataSdkRoutes routes = new DataSdkRoutes(server);
            server.route(PREFIX + "/", routes::answer);
            installed = routes;
        }
        return installed;
    }

    /** The address to give the SDK as its region domain, e.g. http://127.0.0.1:1234/nxlog. */
    public String host() {
        return server.url() + PREFIX;
    }

    /** Every log the server accepted, oldest first. */
    public List<Map<String, Object>> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    /** Where it is and how many logs it holds (what a calls file shows of it). */
    @Override
    public String toString() {
        return "log server " + host() + ", " + logs.size() + " logs";
    }

    /** The accepted logs of one type. */
    public List<Map<String, Object>> logs(String type) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> log : logs()) {
            if (type.equals(log.get("type"))) {
                found.add(log);
            }
        }
        return found;
    }

    private StubServer.Answer answer(StubServer.Call call) {
        if (!available) {
            return new StubServer.Answer(503, "text/plain", "log server unavailable".getBytes(StandardCharsets.UTF_8));
        }
        String path = call.path.substring(PREFIX.length());
        switch (path) {
            case "/timesync":
                return StubServer.Answer.json("{\"nxlogFlag\":" + nxlogFlag + ",\"syncedTime\":\"" + now()
                        + "\",\"ipAddress\":\"127.0.0.1\"}");
            case "/geoip":
                return StubServer.Answer.json("{\"countryCode\":\"" + countryCode + "\"}");
            case "/config":
                String address = server.url().substring("http://".length()) + PREFIX;
                return StubServer.Answer.json("{\"configSever\":{\"protocol\":\"http\",\"addressList\":[\"" + address + "\"]},"
                        + "\"logServer\":{\"protocol\":\"http\",\"addressList\":[\"" + address + "\"]},"
                        + "\"environment\":{\"storageCapacity\":" + storageCapacity + ",\"chunkCount\":500,\"logPeriod\":\"" + logPeriod
                        + "\",\"reloadPeriod\":\"1h\",\"snapshotPeriod\":\"5m\"}}");
            case "/client.all.secure":
                return receive(call);
            default:
                return new StubServer.Answer(404, "text/plain", ("no route " + call.path).getBytes(StandardCharsets.UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    private StubServer.Answer receive(StubServer.Call call) {
        if (!"POST".equals(call.method)) {
            return new StubServer.Answer(405, "text/plain", new byte[0]);
        }
        List<Map<String, Object>> batch = new ArrayList<>();
        for (String line : call.bodyText().split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> log = gson.fromJson(line, Map.class);
            if (log == null || !(log.get("type") instanceof String) || !(log.get(log.get("type")) instanceof Map)) {
                return new StubServer.Answer(400, "text/plain", ("bad log: " + line).getBytes(StandardCharsets.UTF_8));
            }
            batch.add(log);
        }
        logs.addAll(batch);
        return new StubServer.Answer(200, "application/json", new byte[0]);
    }

    /** The server's clock in the format the SDK reads: yyyy-MM-dd HH:mm:ss.SSS, UTC. */
    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
