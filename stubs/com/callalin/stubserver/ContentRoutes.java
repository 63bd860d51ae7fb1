/*
 * Part of the stand-in for the game's servers: the community server's answers for a deep link to
 * a thread (GET /api/v1/thread/{id}/communityInfo), which the content screens' jobs reach. Thread
 * 1 belongs to a community (77) whose last admin notice started at 500, thread 2 to a community
 * closed to the user's country, thread 3 to a community under maintenance; any other thread is
 * not found. Errors come as the community server sends them: errorCode, error, errorDescription.
 */
package com.callalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class ContentRoutes {
    public static final int RESTRICT_COUNTRY = 33920;
    public static final int MAINTENANCE = 33999;
    public static final int NOT_FOUND = 33908;

    private ContentRoutes() {
    }

    /** Registers the community's thread links. */
    public static void install(StubServer server) {
        server.route("/api/v1/thread/", call -> {
            String thread = call.path.split("/")[4];
            switch (thread) {
                case "1":
                    return StubServer.Answer.json(new JSONObject().put("communityId", 77).put("alias", "community")
                            .put("userTitle", "Community")
                            .put("lastAdminThread", new JSONObject().put("threadId", 1).put("boardId", 2).put("startDate", "500"))
                            .put("communityHome", new JSONObject().put("communityId", 77).put("communityHomeType", "TYPE1")
                                    .put("place1", new JSONObject().put("isRolling", false).put("threads", new JSONArray())
                                            .put("banners", new JSONArray().put(new JSONObject().put("title", "Event").put("linkType", "BOARD").put("linkValue", "2"))))
                                    .put("place2", new JSONObject().put("isRolling", false).put("banners", new JSONArray())
                                            .put("threads", new JSONArray().put(new JSONObject().put("threadId", 1).put("boardId", 2)
                                                    .put("boardTitle", "Notice").put("title", "Welcome").put("createDate", "2026-12-14T09:00:00")))))
                            .toString());
                case "2":
                    return error(403, RESTRICT_COUNTRY, "Restricted country.", "The community is not open to this country.");
                case "3":
                    return error(503, MAINTENANCE, "Maintenance.", new JSONObject().put("startDate", "2026.12.14 09:00")
                            .put("endDate", "2026.12.14 11:00").put("content", "Server work").toString());
                default:
                    return error(404, NOT_FOUND, "No contents.", "No thread " + thread + ".");
            }
        });
    }

    private static StubServer.Answer error(int status, int code, String error, String description) throws Exception {
        return new StubServer.Answer(status, "application/json", new JSONObject().put("errorCode", code)
                .put("error", error).put("errorDescription", description).toString().getBytes(StandardCharsets.UTF_8));
    }
}
