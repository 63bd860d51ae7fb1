/*
 * Part of the stand-in for the game's servers: the companion SDK's server (io.lorralor), which the
 * SDK reaches at the server URL toyInitialize is given (the application config's Lorralor server
 * URL). It keeps what its callers register and what arrives: the app-test commands handed out at
 * login (only those whose kind the login enables), which of the companion SDK's features the
 * service turns on (the lorralorUsage of the service's enterToy answer), the logins (the user and
 * service each names, with the kinds it enables), the skipped-command reports, the screen
 * captures and recordings (upload URLs on this server, the PUT uploads with their ETags, and the
 * completions, checked against what was uploaded), the app-test login events and bookmarks, the
 * survey packs (sections in order, answers kept per section, completion after the last section),
 * the forum (sections, posts, comments, likes), the accounts the BYOU user check refuses, and the
 * video room of each recording command, on the Janus gateway stand-in (JanusStandIn).
 */
package com.callalin.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class LorralorRoutes {
    /** The companion server's path on the stand-in; the SDK's server URL is url(). */
    public static final String PREFIX = "/lorralor";

    private static LorralorRoutes installed;

    /** How long the SDK waits before asking for the command list again, in milliseconds. */
    public volatile long refreshInterval = 10 * 60 * 1000L;

    /**
     * The companion SDK's features the service turns on, as its enterToy answer gives them (1 on,
     * 0 off): live video, surveys and screenshots, all on until a caller turns one off.
     */
    public volatile int useStreaming = 1;
    public volatile int useSurvey = 1;
    public volatile int useScreenshot = 1;

    private final List<JsonObject> commands = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> logins = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> skippedCommands = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, List<String>> completedUploads = new ConcurrentHashMap<>();
    private final List<JsonObject> appTestEvents = Collections.synchronizedList(new ArrayList<>());
    private final List<JsonObject> bookmarks = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<JsonObject>> surveyPacks = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> surveyAnswers = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> forumSections = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> forumPosts = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> forumComments = new ConcurrentHashMap<>();
    private final Map<String, Integer> refusedAccounts = new ConcurrentHashMap<>();
    private final Map<String, Long> videoRooms = new ConcurrentHashMap<>();
    private JanusStandIn janus;

    private LorralorRoutes() {
    }

    /** Registers the companion server's routes on the server (once) and gives its state. */
    public static synchronized LorralorRoutes install(StubServer server) {
        if (installed == null) {
            installed = new LorralorRoutes();
            installed.register(server);
        }
        return installed;
    }

    /** The server URL to give the SDK: the stand-in's address with this server's path. */
    public static String url() {
        return StubServer.get().url() + PREFIX;
    }

    /**
     * The service's lorralorUsage for the enterToy answer: the features the companion server turns
     * on, or none while no companion server runs on the stand-in.
     */
    public static synchronized org.json.JSONObject usage() throws org.json.JSONException {
        LorralorRoutes routes = installed;
        return new org.json.JSONObject()
                .put("useStreaming", routes == null ? 0 : routes.useStreaming)
                .put("useSurvey", routes == null ? 0 : routes.useSurvey)
                .put("useScreenshot", routes == null ? 0 : routes.useScreenshot);
    }

    /** Forgets everything registered and received, and turns every feature on again. */
    public void reset() {
        useStreaming = 1;
        useSurvey = 1;
        useScreenshot = 1;
        commands.clear();
        logins.clear();
        skippedCommands.clear();
        uploads.clear();
        completedUploads.clear();
        appTestEvents.clear();
        bookmarks.clear();
        surveyPacks.clear();
        surveyAnswers.clear();
        forumSections.clear();
        forumPosts.clear();
        forumComments.clear();
        refusedAccounts.clear();
        videoRooms.clear();
        if (janus != null) {
            janus.clear();
        }
    }

    // region what callers register

    public void addCommand(String commandJson) {
        commands.add(parse(commandJson));
    }

    public void addAppTestEvent(String eventJson) {
        appTestEvents.add(parse(eventJson));
    }

    /** Adds the next section of a survey pack: the section object and its questions. */
    public void addSurveySection(String packId, String sectionJson, String questionsJson) {
        JsonObject entry = new JsonObject();
        entry.add("section", parse(sectionJson));
        entry.add("questions", JsonParser.parseString(questionsJson).getAsJsonArray());
        surveyPacks.computeIfAbsent(packId, k -> Collections.synchronizedList(new ArrayList<>())).add(entry);
    }

    public void addForumSection(String campaignId, String sectionJson) {
        forumSections.computeIfAbsent(campaignId, k -> Collections.synchronizedList(new ArrayList<>())).add(parse(sectionJson));
    }

    public void addForumPost(String sectionId, String postJson) {
        forumPosts.computeIfAbsent(sectionId, k -> Collections.synchronizedList(new ArrayList<>())).add(parse(postJson));
    }

    public void addForumComment(String postId, String commentJson) {
        forumComments.computeIfAbsent(postId, k -> Collections.synchronizedList(new ArrayList<>())).add(parse(commentJson));
    }

    /** The BYOU user check refuses this email with the given Parse error code. */
    public void refuseAccount(String email, int code) {
        refusedAccounts.put(email, code);
    }

    // endregion

    // region what arrived

    /** Each login: its user (guid) and service, and the kinds of command it enables. */
    public List<JsonObject> logins() {
        synchronized (logins) {
            return new ArrayList<>(logins);
        }
    }

    public List<JsonObject> skippedCommands() {
        synchronized (skippedCommands) {
            return new ArrayList<>(skippedCommands);
        }
    }

    public byte[] upload(String key) {
        return uploads.get(key);
    }

    /** The upload keys of the completed uploads of a command. */
    public List<String> completedUploads(String commandId) {
        return completedUploads.getOrDefault(commandId, Collections.emptyList());
    }

    public List<JsonObject> bookmarks() {
        synchronized (bookmarks) {
            return new ArrayList<>(bookmarks);
        }
    }

    /** The answers kept for a section of a survey pack, or null. */
    public JsonObject surveyAnswers(String packId, String sectionId) {
        return surveyAnswers.get(packId + "/" + sectionId);
    }

    /** The Janus gateway the video rooms are on, started on first use. */
    public synchronized JanusStandIn janus() {
        if (janus == null) {
            try {
                janus = new JanusStandIn();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return janus;
    }

    // endregion

    private void register(StubServer server) {
        server.route(PREFIX + "/loginWithData", call -> {
            JsonObject request = body(call);
            JsonObject login = request.deepCopy();
            login.addProperty("guid", header(call, "nexon-member-sn"));
            login.addProperty("serviceId", header(call, "nexon-service-id"));
            logins.add(login);
            return json(loginWithData(request));
        });
        server.route(PREFIX + "/reportSkippedCommand", call -> {
            skippedCommands.add(body(call));
            return json(new JsonObject());
        });
        for (String store : new String[]{"/screenCapture", "/alwaysOnRecording"}) {
            server.route(PREFIX + store + "/getUploadUrls", call -> uploadUrls(call));
            server.route(PREFIX + store + "/complete", call -> complete(body(call)));
        }
        server.route(PREFIX + "/upload/", this::put);

        server.route(PREFIX + "/login", call -> {
            JsonObject login = new JsonObject();
            login.add("nxlogEvents", array(appTestEvents));
            return result(login);
        });
        server.route(PREFIX + "/bookmark", call -> {
            bookmarks.add(body(call));
            return result(new JsonObject());
        });
        server.route(PREFIX + "/ping", call -> result(new JsonObject()));
        server.route(PREFIX + "/log", call -> result(new JsonObject()));

        server.route(PREFIX + "/getJanusRoomInfo", call -> json(janusRoomInfo(body(call))));

        server.route(PREFIX + "/getSurveySection", call -> surveySection(body(call)));
        server.route(PREFIX + "/surveySectionCompletion", call -> surveySectionCompletion(body(call)));
        server.route(PREFIX + "/getPrevSection", call -> prevSection(body(call)));

        server.route(PREFIX + "/getForumSections", call -> result(listOf(forumSections, string(body(call), "campaignId"))));
        server.route(PREFIX + "/getForumPosts", call -> result(wrapped(listOf(forumPosts, string(body(call), "sectionId")), "post")));
        server.route(PREFIX + "/getPostComments", call -> result(wrapped(listOf(forumComments, string(body(call), "postId")), "comment")));
        server.route(PREFIX + "/likeForumPost", call -> likeForumPost(body(call)));

        server.route(PREFIX + "/validateBYOUUser", call -> validateBYOUUser(body(call)));
    }

    private static JsonObject body(StubServer.Call call) {
        String text = call.bodyText();
        return text.isEmpty() ? new JsonObject() : parse(text);
    }

    private static String header(StubServer.Call call, String name) {
        List<String> values = call.headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        synchronized (list) {
            list.forEach(array::add);
        }
        return array;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean bool(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && !value.isJsonNull() && value.getAsBoolean();
    }

    private static StubServer.Answer json(Object value) {
        return StubServer.Answer.json(value.toString());
    }

    /** The app-test and cloud-call envelope: the value under "result". */
    private static StubServer.Answer result(JsonElement value) {
        JsonObject envelope = new JsonObject();
        envelope.add("result", value);
        return json(envelope);
    }

    private static StubServer.Answer error(int status, int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("error", message);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        return new StubServer.Answer(status, "application/json; charset=utf-8", bytes);
    }

    // region app-test session and captures

    /** Hands out the commands whose kind the login enables. */
    private JsonObject loginWithData(JsonObject request) {
        JsonArray list = new JsonArray();
        synchronized (commands) {
            for (JsonObject command : commands) {
                String type = command.getAsJsonObject("action").get("type").getAsString();
                boolean enabled;
                switch (type) {
                    case "survey":
                        enabled = bool(request, "survey");
                        break;
                    case "screenCapture":
                        enabled = bool(request, "capture");
                        break;
                    case "recordingStart":
                        enabled = bool(request, "recording");
                        break;
                    case "alwaysOnRecording":
                        enabled = bool(request, "alwaysOnRecording");
                        break;
                    default:
                        enabled = false;
                }
                if (enabled) {
                    list.add(command);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("commandList", list);
        answer.addProperty("refreshInterval", refreshInterval);
        return answer;
    }

    private StubServer.Answer uploadUrls(StubServer.Call call) {
        JsonObject request = body(call);
        String commandId = string(request, "commandID");
        String base = "http://" + call.headers.get("Host").get(0);
        JsonArray urls = new JsonArray();
        for (JsonElement file : request.getAsJsonArray("fileList")) {
            String key = commandId + "/" + file.getAsString();
            JsonObject url = new JsonObject();
            url.addProperty("uploadId", "upload-" + key);
            url.addProperty("key", key);
            url.addProperty("url", base + PREFIX + "/upload/" + key);
            urls.add(url);
        }
        return json(urls);
    }

    private StubServer.Answer put(StubServer.Call call) throws Exception {
        if (!"PUT".equals(call.method)) {
            return error(405, 405, "PUT only");
        }
        String key = call.path.substring((PREFIX + "/upload/").length());
        uploads.put(key, call.body);
        StubServer.Answer answer = new StubServer.Answer(200, "text/plain", new byte[0]);
        answer.headers.put("ETag", etag(call.body));
        return answer;
    }

    /** Accepts a completion only when every part was uploaded with the ETag it names. */
    private StubServer.Answer complete(JsonObject request) throws Exception {
        String commandId = string(request, "commandID");
        List<String> keys = new ArrayList<>();
        for (JsonElement element : request.getAsJsonArray("uploadInfoList")) {
            JsonObject info = element.getAsJsonObject();
            String key = string(info, "key");
            byte[] bytes = uploads.get(key);
            if (bytes == null || !etag(bytes).equals(string(info, "ETag"))) {
                return error(400, 400, "upload missing: " + key);
            }
            keys.add(key);
        }
        completedUploads.put(commandId, keys);
        return result(new com.google.gson.JsonPrimitive("ok"));
    }

    private static String etag(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.append('"').toString();
    }

    // endregion

    /** The video room of a recording command, one room a command, on the Janus gateway. */
    private JsonObject janusRoomInfo(JsonObject request) {
        String commandId = string(request, "commandID");
        long room = videoRooms.computeIfAbsent(commandId, k -> 5000L + videoRooms.size());
        JsonObject info = new JsonObject();
        info.addProperty("id", room);
        info.addProperty("pin", "pin-" + commandId);
        info.addProperty("socketUrl", janus().url());
        info.addProperty("stunUrlStr", "stun:127.0.0.1:3478");
        info.addProperty("apiToken", "api-" + commandId);
        info.addProperty("bucketName", "lorralor-recordings");
        info.addProperty("recordingPath", "recordings/" + commandId);
        return info;
    }

    // region survey

    private List<JsonObject> sections(JsonObject request) {
        List<JsonObject> sections = surveyPacks.get(string(request, "surveyPackId"));
        if (sections == null) {
            throw new IllegalArgumentException("no survey pack " + string(request, "surveyPackId"));
        }
        return sections;
    }

    private static int indexOf(List<JsonObject> sections, String sectionId) {
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getAsJsonObject("section").get("objectId").getAsString().equals(sectionId)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no section " + sectionId);
    }

    /** The asked section, or the first one. */
    private StubServer.Answer surveySection(JsonObject request) {
        List<JsonObject> sections = sections(request);
        String sectionId = string(request, "sectionId");
        return json(sections.get(sectionId == null ? 0 : indexOf(sections, sectionId)));
    }

    /** Keeps the section's answers and gives the next section, or the completion after the last. */
    private StubServer.Answer surveySectionCompletion(JsonObject request) {
        List<JsonObject> sections = sections(request);
        String packId = string(request, "surveyPackId");
        String sectionId = string(request, "sectionId");
        int index = indexOf(sections, sectionId);
        JsonElement answers = request.get("answers");
        surveyAnswers.put(packId + "/" + sectionId, answers != null && answers.isJsonObject() ? answers.getAsJsonObject() : new JsonObject());
        if (index + 1 < sections.size()) {
            return json(sections.get(index + 1));
        }
        JsonObject completion = new JsonObject();
        completion.addProperty("objectId", "completion-" + packId);
        completion.addProperty("isFinished", true);
        JsonObject answer = new JsonObject();
        answer.add("completion", completion);
        return json(answer);
    }

    /** The section before the given one, to go back to. */
    private StubServer.Answer prevSection(JsonObject request) {
        List<JsonObject> sections = sections(request);
        int index = indexOf(sections, string(request, "sectionId"));
        if (index == 0) {
            return error(400, 400, "no previous section");
        }
        JsonObject answer = new JsonObject();
        answer.add("goTo", sections.get(index - 1));
        return json(answer);
    }

    // endregion

    // region forum

    private static JsonArray listOf(Map<String, List<JsonObject>> map, String key) {
        return array(map.getOrDefault(key, Collections.emptyList()));
    }

    private static JsonArray wrapped(JsonArray items, String name) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            JsonObject holder = new JsonObject();
            holder.add(name, item);
            out.add(holder);
        }
        return out;
    }

    /** Adds or takes back the participant's like of a post. */
    private StubServer.Answer likeForumPost(JsonObject request) {
        String postId = string(request, "postId");
        String participantId = string(request, "participantId");
        for (List<JsonObject> posts : forumPosts.values()) {
            synchronized (posts) {
                for (JsonObject post : posts) {
                    if (!postId.equals(string(post, "objectId"))) {
                        continue;
                    }
                    JsonArray liked = post.has("likedUsers") ? post.getAsJsonArray("likedUsers") : new JsonArray();
                    JsonArray users = new JsonArray();
                    for (JsonElement user : liked) {
                        if (!user.getAsString().equals(participantId)) {
                            users.add(user);
                        }
                    }
                    if (bool(request, "isLike")) {
                        users.add(participantId);
                    }
                    post.add("likedUsers", users);
                    post.addProperty("likeCount", users.size());
                    return result(post);
                }
            }
        }
        JsonObject failure = new JsonObject();
        failure.addProperty("status", "error");
        failure.addProperty("error", "no post " + postId);
        return json(failure);
    }

    // endregion

    /** Refuses a registered account with its code; any other user passes. */
    private StubServer.Answer validateBYOUUser(JsonObject request) {
        Integer code = refusedAccounts.get(string(request, "email"));
        if (code != null) {
            return error(400, code, "account " + string(request, "email") + " refused (" + code + ")");
        }
        return result(JsonNull.INSTANCE);
    }
}
