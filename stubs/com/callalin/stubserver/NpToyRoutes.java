/*
 * Part of the stand-in for the game's servers: the bolt calls of the SDK's board, promotion, games
 * and URL call settings requests (npaccount-toy), carried by CoreRoutes.bolt in the encryption each
 * request uses. The games server keeps the game meta info the calls set, per user, world and
 * character; the promotion server answers the banners the start or a test registers for a group
 * (or the server error put in for it) or a promotion key, and counts banner clicks; the URL call
 * settings server answers the settings the start or a test registers for the placements asked for.
 * The account server keeps which Kakao player each user has linked: a player is linked to one user
 * at most.
 */
package com.callalin.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NpToyRoutes {
    public static final String GAMES = "/toy/sdk/games/";
    public static final String URL_CALL_SETTINGS = "/toy/sdk/getUrlCallSettings";
    public static final String BANNER_LIST = "/sdk/getBannerList.nx";
    public static final String BANNER_CLICK = "/sdk/incrBannerClickCount.nx";
    public static final String PROMOTION = "/sdk/getPromotion.nx";

    public static final String VALIDATE_NPSN_TO_LINK_MEM_ID = "/sdk/validateNPSNtoLinkMemID.nx";
    public static final String VALIDATE_LINK_MEM_ID_TO_NPSN = "/sdk/validateLinkMemIDtoNPSN.nx";
    public static final String LINK_KAKAO_ID_TO_NPSN = "/sdk/linkKakaoIDtoNPSN.nx";
    public static final String UNLINK_MEM_ID_TO_NPSN = "/sdk/unlinkMemIDtoNPSN.nx";

    /** The account server's answers: the player is linked to another user; the user has none linked. */
    public static final int INVALID_NPSN = 1102;
    public static final int KAKAO_NOT_CONNECTED = 91207;

    /** The games server's answer for meta info it does not hold. */
    public static final int META_INFO_NOT_FOUND = 50404;

    private final Map<String, JSONObject> metaInfos = new ConcurrentHashMap<>();
    private final Map<Integer, JSONArray> banners = new ConcurrentHashMap<>();
    private final Map<Integer, JSONObject> bannerErrors = new ConcurrentHashMap<>();
    private final Map<String, JSONArray> promotions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> urlCallSettings = new ConcurrentHashMap<>();
    private final List<JSONObject> bannerClicks = new ArrayList<>();
    private final Map<Long, String> kakaoLinks = new ConcurrentHashMap<>();

    private NpToyRoutes() {
    }

    public static NpToyRoutes install(CoreRoutes core) {
        NpToyRoutes routes = new NpToyRoutes();
        routes.installGames(core);
        routes.installPromotion(core);
        routes.installKakaoLinks(core);
        core.bolt(URL_CALL_SETTINGS, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            JSONArray settings = new JSONArray();
            JSONArray placementIds = body.optJSONArray("placementIds");
            for (int i = 0; placementIds != null && i < placementIds.length(); i++) {
                JSONObject setting = routes.urlCallSettings.get(placementIds.getString(i));
                if (setting != null) {
                    settings.put(setting);
                }
            }
            return CoreRoutes.success().put("result", new JSONObject().put("urlCallSettings", settings));
        }, true);
        return routes;
    }

    private static String key(String guid, String worldId, String characterId) {
        return guid + "/" + worldId + "/" + characterId;
    }

    private void installGames(CoreRoutes core) {
        core.bolt(GAMES + "createMetaInfo", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            JSONObject metaInfo = new JSONObject()
                    .put("guid", body.getString("guid"))
                    .put("worldId", body.optString("worldId"))
                    .put("characterId", body.optString("characterId"))
                    .put("meta", body.optJSONObject("meta") == null ? new JSONObject() : body.getJSONObject("meta"));
            metaInfos.put(key(body.getString("guid"), body.optString("worldId"), body.optString("characterId")), metaInfo);
            return CoreRoutes.success().put("result", metaInfo);
        }, true);
        core.bolt(GAMES + "getMetaInfo", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            JSONObject metaInfo = metaInfos.get(key(body.getString("guid"), body.optString("worldId"), body.optString("characterId")));
            return metaInfo == null ? CoreRoutes.error(META_INFO_NOT_FOUND, "No meta info.")
                    : CoreRoutes.success().put("result", metaInfo);
        }, true);
        core.bolt(GAMES + "deleteMetaInfo", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            JSONObject removed = metaInfos.remove(key(body.getString("guid"), body.optString("worldId"), body.optString("characterId")));
            return removed == null ? CoreRoutes.error(META_INFO_NOT_FOUND, "No meta info.") : CoreRoutes.success();
        }, true);
        core.bolt(GAMES + "getMetaInfoListByNpsns", CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            JSONObject contents = new JSONObject();
            JSONArray npsns = body.optJSONArray("npsns");
            for (int i = 0; npsns != null && i < npsns.length(); i++) {
                String guid = npsns.getString(i);
                JSONArray list = new JSONArray();
                for (Map.Entry<String, JSONObject> entry : metaInfos.entrySet()) {
                    if (entry.getKey().startsWith(guid + "/")) {
                        list.put(entry.getValue());
                    }
                }
                contents.put(guid, list);
            }
            return CoreRoutes.success().put("result", new JSONObject().put("contents", contents));
        }, true);
    }

    private void installPromotion(CoreRoutes core) {
        core.bolt(BANNER_LIST, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            JSONObject error = bannerErrors.get(body.optInt("groupCode"));
            if (error != null) {
                return error;
            }
            JSONArray list = banners.get(body.optInt("groupCode"));
            return CoreRoutes.success().put("result", new JSONObject().put("bannerList", list == null ? new JSONArray() : list));
        }, false);
        core.bolt(PROMOTION, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            JSONArray list = promotions.get(body.optString("promotionKey"));
            return CoreRoutes.success().put("result", new JSONObject().put("bannerList", list == null ? new JSONArray() : list));
        }, false);
        core.bolt(BANNER_CLICK, CoreRoutes.Crypto.COMMON, CoreRoutes.Crypto.COMMON, (call, body) -> {
            synchronized (bannerClicks) {
                bannerClicks.add(body);
            }
            return CoreRoutes.success();
        }, false);
    }

    private Long linkedUser(String playerId) {
        for (Map.Entry<Long, String> link : kakaoLinks.entrySet()) {
            if (link.getValue().equals(playerId)) {
                return link.getKey();
            }
        }
        return null;
    }

    private void installKakaoLinks(CoreRoutes core) {
        core.bolt(VALIDATE_NPSN_TO_LINK_MEM_ID, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            long npsn = CoreRoutes.npsn(call);
            String playerId = body.optString("memID");
            if (playerId.equals(kakaoLinks.get(npsn))) {
                return CoreRoutes.success();
            }
            Long other = linkedUser(playerId);
            return other != null ? CoreRoutes.error(INVALID_NPSN, "Linked to another account.")
                    : CoreRoutes.error(KAKAO_NOT_CONNECTED, "Not connected.");
        }, true);
        core.bolt(VALIDATE_LINK_MEM_ID_TO_NPSN, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            Long other = linkedUser(body.optString("memID"));
            return other != null && other != CoreRoutes.npsn(call)
                    ? CoreRoutes.error(INVALID_NPSN, "Linked to another account.") : CoreRoutes.success();
        }, true);
        core.bolt(LINK_KAKAO_ID_TO_NPSN, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            Long other = linkedUser(body.optString("memID"));
            if (other != null) {
                kakaoLinks.remove(other);
            }
            kakaoLinks.put(CoreRoutes.npsn(call), body.optString("memID"));
            return CoreRoutes.success();
        }, true);
        core.bolt(UNLINK_MEM_ID_TO_NPSN, CoreRoutes.Crypto.NPSN, CoreRoutes.Crypto.NPSN, (call, body) -> {
            kakaoLinks.remove(CoreRoutes.npsn(call));
            return CoreRoutes.success();
        }, true);
    }

    /** The Kakao player the account server holds linked to the user. */
    public void linkKakao(long npsn, String playerId) {
        kakaoLinks.put(npsn, playerId);
    }

    /** The Kakao player linked to the user, or null. */
    public String linkedKakao(long npsn) {
        return kakaoLinks.get(npsn);
    }

    /** The banners the promotion server lists for the group. */
    public void putBanners(int groupCode, JSONArray bannerList) {
        banners.put(groupCode, bannerList);
    }

    /** A banner of the group, as the promotion server lists it. */
    public void banner(int groupCode, int sn, String bannerName, String imgURL, String landURL) throws Exception {
        banners.computeIfAbsent(groupCode, code -> new JSONArray()).put(new JSONObject()
                .put("sn", sn).put("bannerName", bannerName).put("imgURL", imgURL).put("landURL", landURL));
    }

    /** The group's list is answered with this server error. */
    public void bannerError(int groupCode, int errorCode, String errorText) throws Exception {
        bannerErrors.put(groupCode, CoreRoutes.error(errorCode, errorText));
    }

    /** The banners the promotion server lists for the promotion key. */
    public void putPromotion(String promotionKey, JSONArray bannerList) {
        promotions.put(promotionKey, bannerList);
    }

    /** The banner clicks that were counted, each as the body that arrived. */
    public List<JSONObject> bannerClicks() {
        synchronized (bannerClicks) {
            return new ArrayList<>(bannerClicks);
        }
    }

    /** The link setting the URL call settings server answers for its placement. */
    public void putUrlCallSetting(String placementId, String url, String type) throws Exception {
        urlCallSettings.put(placementId, new JSONObject().put("placementId", placementId).put("url", url).put("type", type));
    }
}
