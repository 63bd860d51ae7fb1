/*
 * Part of the stand-in for the game's servers: the push server's policy calls and the on-demand
 * resource (OBD) servers. The push server keeps each user's push policies (a list of key and on/off,
 * by push token owner) in memory. The game-information server answers the game's build versions and
 * the address of its setup files (what game() put in) for the package asked for, and the file
 * server hands out the files put there (the resource manifest and its objects, as publish() makes
 * them from the resources it is given) by name.
 */
package com.callalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;

public final class PushObdRoutes {
    public static final String POLICY = "/sdk/push/policy";
    public static final String FILES = "/obd-files/";
    public static final String GAME_INFO = "/game-info/mobile/";

    private final StubServer server;
    private final Map<String, JSONArray> policies = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private volatile JSONObject game = new JSONObject();

    private PushObdRoutes(StubServer server) {
        this.server = server;
    }

    /** Registers the push policy, game-information and file routes. */
    public static PushObdRoutes install(StubServer server) {
        PushObdRoutes routes = new PushObdRoutes(server);
        server.route(POLICY, call -> {
            if (call.method.equals("POST")) {
                JSONObject body = new JSONObject(call.bodyText());
                routes.policies.put(body.getString("npToken"), body.getJSONArray("policies"));
                return StubServer.Answer.json("{}");
            }
            String npToken = call.path.substring(call.path.lastIndexOf('/') + 1);
            JSONArray list = routes.policies.getOrDefault(npToken, new JSONArray());
            return StubServer.Answer.json(new JSONObject().put("policies", list).toString());
        });
        // The game's information, for the package the path names (/game-info/mobile/{package}/...).
        server.route(GAME_INFO, call -> StubServer.Answer.json(new JSONObject(routes.game.toString())
                .put("package_name", call.path.substring(GAME_INFO.length()).split("/")[0]).toString()));
        server.route(FILES, call -> {
            byte[] file = routes.files.get(call.path.substring(FILES.length()));
            return file == null ? new StubServer.Answer(404, "text/plain", new byte[0])
                    : new StubServer.Answer(200, "application/octet-stream", file);
        });
        return routes;
    }

    /** The address the setup files are served from. */
    public String filesUrl() {
        return server.url() + FILES.substring(0, FILES.length() - 1);
    }

    /** Sets the game's information: build versions, resource manifest name, execution info. */
    public void game(String mandatoryBuildVersion, String optionalBuildVersion, String manifestName, String executionInfo) throws Exception {
        game = new JSONObject().put("name", "game").put("market", 1)
                .put("market_id", "google").put("mandatory_build_version", mandatoryBuildVersion)
                .put("mandatory_build_version_name", mandatoryBuildVersion).put("optional_build_version", optionalBuildVersion)
                .put("optional_build_version_name", optionalBuildVersion).put("build_update_url", server.url() + "/market")
                .put("gid", "1234").put("service_status", 1).put("version", "1").put("setup_file_url", filesUrl())
                .put("manifest_name", manifestName).put("execution_info", executionInfo).put("free_space_ratio", 1.0)
                .put("sub_groups", new JSONArray());
    }

    /** Puts a file on the file server under its name. */
    public void file(String name, byte[] content) {
        files.put(name, content);
    }

    /**
     * Puts resources on the file server as the manifest of that name lists them (its files, no
     * sub-groups): each resource (a name and its text) one zlib object, named by the resource's
     * Base64 name, the object's index and its SHA-1, and the manifest itself.
     */
    public void publish(String manifestName, String... nameAndText) throws Exception {
        JSONObject entries = new JSONObject();
        for (int i = 0; i < nameAndText.length; i += 2) {
            byte[] content = nameAndText[i + 1].getBytes(StandardCharsets.UTF_8);
            String encodingName = Base64.getEncoder().encodeToString(nameAndText[i].getBytes(StandardCharsets.UTF_8));
            String hash = sha1(content);
            Deflater deflater = new Deflater();
            deflater.setInput(content);
            deflater.finish();
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!deflater.finished()) {
                compressed.write(buffer, 0, deflater.deflate(buffer));
            }
            file(encodingName + ".0." + hash + ".nxgz", compressed.toByteArray());
            entries.put(encodingName, new JSONObject()
                    .put("objects", new JSONObject().put("0", hash))
                    .put("object_sizes", new JSONObject().put("0", compressed.size()))
                    .put("uncompressed_size", content.length)
                    .put("compressed_size", compressed.size())
                    .put("hash", sha1(hash.getBytes(StandardCharsets.UTF_8))));
        }
        file(manifestName, new JSONObject().put("manifest_name", manifestName).put("files", entries)
                .put("sub_groups", new JSONObject()).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String sha1(byte[] bytes) throws Exception {
        return StubServer.hex(MessageDigest.getInstance("SHA-1").digest(bytes));
    }

    /** The policies the push server keeps for the token's owner. */
    public JSONArray policies(String npToken) {
        return policies.get(npToken);
    }
}
