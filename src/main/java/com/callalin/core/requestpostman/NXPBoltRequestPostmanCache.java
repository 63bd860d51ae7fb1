/*
 * Puts a short-lived in-memory cache in front of the request postman. postRequest first asks
 * getCachedResult for a stored answer; on a miss it sends the request and lets shouldSaveCache
 * decide whether setResultForCache keeps the result for 60 seconds. Entries live in a static map
 * shared by every instance, keyed by makeCacheKey from the service id, URL and optional user key.
 * Only results whose error code matches the server-too-busy or maintenance constants are stored,
 * so results with any other error code always go to the network.
 */
package com.callalin.core.requestpostman;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Bolt API Request 중에서 Response 받아온 것 중에서 캐시로 저장할 대상들을 저장해두고 요청하는 객체
 */
public class NXPBoltRequestPostmanCache extends NXToyRequestPostman {
    private static final String AUTH_RESULT_CACHE_RESULT_KEY = "NXPAuthResultCacheResultKey";
    private static final String AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY = "NXPAuthResultCacheRequestExpiryDateKey";
    private static final int AUTH_RESULT_CACHE_SERVER_TOO_BUSY_CODE = -30;
    private static final int AUTH_RESULT_CACHE_MAINTENANCE_CODE = -9;
    private static final int AUTH_RESULT_CACHE_EXPIRES_AFTER_SECONDS_DEFAULT = 60;

    /**
     * Maps each cache key to a two-entry map holding the result and its expiry time in epoch
     * milliseconds; the map is created lazily on first save and never pruned, so expired entries
     * stay until a new save overwrites them.
     */
    private static HashMap<String, HashMap<String, Object>> cachedInfoMap;

    public static NXPBoltRequestPostmanCache getInstance() {
        return Singleton.instance;
    }

    public void postRequest(final NXToyBoltRequest request, final NXToyRequestListener listener) {
        this.postRequest(request, "", listener);
    }

    /**
     * A cache hit completes the listener synchronously with the stored result object, so callers
     * get that same instance until it expires; a null listener is tolerated on both the hit and
     * the miss path.
     */
    public void postRequest(final NXToyBoltRequest request, String userKey, final NXToyRequestListener listener) {
        final NXToyResult result = this.getCachedResult(request, userKey);
        if (result != null) {
            if (listener != null)
                listener.onComplete(result);
            return;
        }
        super.postRequest(request, result1 -> {
            if (this.shouldSaveCache(result1)) {
                this.setResultForCache(request, result1, userKey, AUTH_RESULT_CACHE_EXPIRES_AFTER_SECONDS_DEFAULT);
            }
            if (listener != null) {
                listener.onComplete(result1);
            }
        });
    }

    private NXToyResult getCachedResult(NXToyBoltRequest request, String userKey) {
        if (cachedInfoMap == null || cachedInfoMap.isEmpty())
            return null;

        String cacheLocalKey = makeCacheKey(request, userKey);
        HashMap<String, Object> infoMap = cachedInfoMap.get(cacheLocalKey);
        if (infoMap == null)
            return null;

        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());
                Object expiryDateObj = infoMap.get(AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY);
        if (!(expiryDateObj instanceof Long))
            return null;

        long expiryTime = (long)expiryDateObj;
        Date dateExpired = new Date(expiryTime);

        // 현재 시간을 밀리세컨드로 변환하여 캐시 만료 시간보다 크면 유효하지 않음
        long now = System.currentTimeMillis();
        // Strict comparison: a result saved at 1,000,000 ms expires at 1,060,000 and is still
        // served at exactly that moment, but not at 1,060,001.
        if (expiryTime < now)
            return null;

        // Only hits whose key contains either substring are logged, with the expiry in the default
        // locale's long format and the stored country.
        if (cacheLocalKey.contains("entertoy.nx") || cacheLocalKey.contains("checkMaintenance")) {
            ToyLog.it(NXToyIntegrationTestCode.Maintenance, "Maintenance. Response cache expiryDate " + formatter.format(dateExpired) + ", country " + NXToyCommonPreferenceController.getInstance().getCountry());
        }

        Object result = infoMap.get(AUTH_RESULT_CACHE_RESULT_KEY);
        if (!(result instanceof NXToyResult))
            return null;

        return (NXToyResult) result;
    }

    private void setResultForCache(final NXToyBoltRequest request, final NXToyResult result, String userKey, int expiresAfterSeconds) {
        if (cachedInfoMap == null)
            cachedInfoMap = new HashMap<>();

        String localKey = makeCacheKey(request, userKey);
        HashMap<String, Object> infoDic = new HashMap<>();
        infoDic.put(AUTH_RESULT_CACHE_RESULT_KEY, result);
        // Seconds are widened to milliseconds with 1000L so the product is computed as a long.
        infoDic.put(AUTH_RESULT_CACHE_REQUEST_EXPIRY_DATE_KEY, System.currentTimeMillis() + (expiresAfterSeconds * 1000L));

        cachedInfoMap.put(localKey, infoDic);
    }

    /**
     * Service id "S", URL "U" and an empty user key give "S_U"; user key "k" gives "S_U_k", so
     * per-user entries are kept apart from the keyless one.
     */
    private String makeCacheKey(NXToyBoltRequest request, String userKey) {
        String svcId = NXPApplicationConfigManager.getInstance().getServiceId();
        String url = request.getHttpURL();
        if (NXStringUtil.isNullOrEmpty(userKey)) {
            return svcId + "_" + url;
        } else {
            return svcId + "_" + url + "_" + userKey;
        }
    }

    private boolean shouldSaveCache(NXToyResult result) {

        switch (result.errorCode) {
            case AUTH_RESULT_CACHE_SERVER_TOO_BUSY_CODE:
            case AUTH_RESULT_CACHE_MAINTENANCE_CODE:
                return true;
            default:
                return false;
        }
    }

    /**
     * Holder class: the JVM creates the instance when getInstance first touches Singleton, once
     * per class loader.
     */
    private static class Singleton {
        public static NXPBoltRequestPostmanCache instance = new NXPBoltRequestPostmanCache();
    }
}
