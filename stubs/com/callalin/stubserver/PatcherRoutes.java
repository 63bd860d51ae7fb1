/*
 * Part of the stand-in for the game's servers: the resource patcher's servers (com.callalin.pub.bar).
 * The patch API (version check, EVE resources), the static CDN (SDK config, and the static version
 * data the patcher falls back to when the version API fails), the telemetry and IP
 * look-up hosts, and the patch CDN, which serves over HTTPS (the patcher's downloader only speaks
 * HTTPS) the patch data and the files a caller publishes, with their real sizes and MD5 hashes and
 * HTTP Range resumes, and binary diffs (VCDIFF) from each earlier published version, under
 * https://patch-cdn.example. The patcher's request queue is pointed at
 * this server: its other example hosts become paths under the server's address.
 */
package com.callalin.stubserver;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import com.davidehrmann.vcdiff.VCDiffEncoderBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PatcherRoutes {
    public static final String API = "/service-api.example/patch/v1.1/";
    public static final String STATIC_CDN = "/static-cdn.example/";
    public static final String TELEMETRY = "/telemetry.example";
    public static final String IP_LOOKUP = "/m-api.vendor.example/sdk/ip.nx";
    public static final String CDN = "/cdn/";
    public static final String CDN_HOST = "patch-cdn.example";

    private final StubServer server;
    private volatile JSONObject version = new JSONObject();
    private volatile JSONObject staticVersion = new JSONObject();
    private volatile JSONObject groupData = new JSONObject();
    private volatile JSONObject sdkConfig = new JSONObject();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<Integer, Map<String, byte[]>> published = new LinkedHashMap<>();

    private PatcherRoutes(StubServer server) {
        this.server = server;
    }

    /** Registers the patcher's routes and points the patcher's requests at the server. */
    public static PatcherRoutes install(StubServer server, Context context) {
        PatcherRoutes routes = new PatcherRoutes(server);
        server.route(API + "version-check", call -> StubServer.Answer.json(routes.version.toString()));
        server.route(API + "static-resource", call -> StubServer.Answer.json(
                "{\"patch_version\":0,\"resource_path\":null,\"resources\":[]}"));
        server.route(API + "report", call -> StubServer.Answer.json("{}"));
        server.route(STATIC_CDN, routes::staticCdn);
        server.route(TELEMETRY, call -> StubServer.Answer.json("{}"));
        server.route(IP_LOOKUP, call -> StubServer.Answer.json("{\"result\":{\"ip\":\"127.0.0.1\"}}"));
        server.route(CDN, routes::cdn);
        server.httpsUrl();
        routes.pointPatcherAt(context);
        return routes;
    }

    /**
     * Publishes a patch: the build numbers the version check answers, and the files of the patch
     * version by path (in the default group unless the path is "group:path").
     */
    public void publish(int latestBuildNumber, int minBuildNumber, int patchVersion, Map<String, byte[]> patchFiles)
            throws Exception {
        JSONArray resources = new JSONArray();
        JSONArray groups = new JSONArray();
        synchronized (files) {
            for (Map.Entry<String, byte[]> file : patchFiles.entrySet()) {
                String path = file.getKey();
                JSONObject resource = new JSONObject();
                int colon = path.indexOf(':');
                if (colon > 0) {
                    String group = path.substring(0, colon);
                    path = path.substring(colon + 1);
                    resource.put("group", group);
                    groups.put(group);
                }
                resource.put("resource_path", path);
                resource.put("resource_size", file.getValue().length);
                resource.put("resource_hash", md5(file.getValue()));
                resources.put(resource);
                files.put(patchVersion + "/" + path, file.getValue());
            }
            JSONObject patchData = new JSONObject();
            patchData.put("patch_version", String.valueOf(patchVersion));
            patchData.put("resources", resources);
            patchData.put("category", new JSONObject().put("group", groups));
            files.put(patchVersion + "/patch-data.json", patchData.toString().getBytes(StandardCharsets.UTF_8));
        }

        // binary diffs (VCDIFF, as xdelta3 writes them) from each earlier version's copy of a file
        JSONArray bdiffs = new JSONArray();
        synchronized (files) {
            for (Map.Entry<Integer, Map<String, byte[]>> earlier : published.entrySet()) {
                String dir = "bdiff/" + earlier.getKey() + "-" + patchVersion;
                JSONArray deltas = new JSONArray();
                for (Map.Entry<String, byte[]> file : patchFiles.entrySet()) {
                    String path = file.getKey().substring(file.getKey().indexOf(':') + 1);
                    byte[] old = earlier.getValue().get(path);
                    if (old != null) {
                        ByteArrayOutputStream delta = new ByteArrayOutputStream();
                        VCDiffEncoderBuilder.builder().withDictionary(old).buildSimple().encode(file.getValue(), delta);
                        deltas.put(new JSONObject().put("resource_path", path + ".xd3")
                                .put("resource_size", delta.size()).put("resource_hash", md5(delta.toByteArray())));
                        files.put(dir + "/" + path + ".xd3", delta.toByteArray());
                    }
                }
                files.put(dir + "/bdiff-data.json", new JSONObject().put("resources", deltas).toString().getBytes(StandardCharsets.UTF_8));
                bdiffs.put(new JSONObject().put(String.valueOf(earlier.getKey()), "https://" + CDN_HOST + CDN + dir + "/bdiff-data.json"));
            }
            Map<String, byte[]> byPath = new LinkedHashMap<>();
            for (Map.Entry<String, byte[]> file : patchFiles.entrySet()) {
                byPath.put(file.getKey().substring(file.getKey().indexOf(':') + 1), file.getValue());
            }
            published.put(patchVersion, byPath);
        }

        JSONObject patch = new JSONObject();
        patch.put("patch_version", patchVersion);
        patch.put("resource_path", "https://" + CDN_HOST + CDN + patchVersion + "/patch-data.json");
        patch.put("bdiff_path", bdiffs);
        JSONObject builds = new JSONObject()
                .put("latest_build_version", String.valueOf(latestBuildNumber))
                .put("latest_build_number", String.valueOf(latestBuildNumber))
                .put("min_build_version", String.valueOf(minBuildNumber))
                .put("min_build_number", String.valueOf(minBuildNumber));
        version = new JSONObject(builds.toString()).put("patch", patch);
        // the static copy the CDN keeps for when the version API fails: the patch, and the builds
        // under the name of the app's group
        staticVersion = new JSONObject().put("group", new JSONObject().put("name", "live")).put("patch", patch);
        groupData = new JSONObject().put("live", builds);
    }

    private StubServer.Answer staticCdn(StubServer.Call call) {
        if (call.path.endsWith("/sdk-config.json")) {
            return StubServer.Answer.json(sdkConfig.toString());
        } else if (call.path.endsWith("/version-check.json")) {
            return StubServer.Answer.json(staticVersion.toString());
        } else if (call.path.endsWith("/group/group-data.json")) {
            return StubServer.Answer.json(groupData.toString());
        }
        return new StubServer.Answer(404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }

    /** The SDK config the static CDN answers (messages by language, download settings). */
    public void setSdkConfig(JSONObject config) {
        sdkConfig = config;
    }

    private StubServer.Answer cdn(StubServer.Call call) {
        byte[] body;
        synchronized (files) {
            body = files.get(call.path.substring(CDN.length()));
        }
        if (body == null) {
            return new StubServer.Answer(404, "text/plain", new byte[0]);
        }
        List<String> range = call.headers.get("Range");
        if (range == null || range.isEmpty()) {
            return new StubServer.Answer(200, "application/octet-stream", body);
        }
        // "bytes=N-": the rest of the file from N; nothing left is 416.
        long from = Long.parseLong(range.get(0).replace("bytes=", "").replace("-", "").trim());
        if (from >= body.length) {
            return new StubServer.Answer(416, "application/octet-stream", new byte[0]);
        }
        return new StubServer.Answer(206, "application/octet-stream", Arrays.copyOfRange(body, (int) from, body.length));
    }

    /**
     * The patcher sends its requests through one Volley queue (NXNetwork); this gives it a queue
     * whose connections go to the server: https://host.example/x becomes {server}/host.example/x.
     * The patch CDN keeps its URLs (the downloader takes them as they are) and is reached over TLS.
     */
    private void pointPatcherAt(Context context) {
        String base = server.url();
        HurlStack stack = new HurlStack(url -> {
            if (url.startsWith("https://")) {
                String rest = url.substring("https://".length());
                int slash = rest.indexOf('/');
                String host = slash < 0 ? rest : rest.substring(0, slash);
                if (host.endsWith(".example") && !host.equals(CDN_HOST)) {
                    return base + "/" + rest;
                }
            }
            return url;
        });
        RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext(), stack);
        try {
            Field field = Class.forName("com.callalin.pub.bar.NXNetwork").getDeclaredField("_queue");
            field.setAccessible(true);
            // the queue an earlier install started stops, so its threads do not pile up
            if (field.get(null) instanceof RequestQueue) {
                ((RequestQueue) field.get(null)).stop();
            }
            field.set(null, queue);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
