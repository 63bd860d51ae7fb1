/*
 * Adds an opt-in response cache in front of any NXPRequestPostmanInterface. Requests that
 * implement NXPCachePolicyInterface are looked up by key; on a miss they are sent through the
 * given postman, and the request itself decides whether to store the result and for how many
 * seconds. Other requests pass straight through without touching the cache. Entries sit in a
 * static map separate from the Bolt cache, keyed by service id, URL and optional user key.
 */
package com.callalin.core.requestpostman.cache;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.cache.interfaces.NXPCachePolicyInterface;
import com.callalin.core.requestpostman.cache.interfaces.NXPRequestPostmanInterface;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.toylog.constant.NXToyIntegrationTestCode;
import com.callalin.core.util.NXStringUtil;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class NXPRequestPostmanCache {
    private static final String REQUEST_POSTMAN_CACHE_RESULT_KEY = "RequestPostmanCacheResultKey";
    private static final String REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY = "RequestPostmanCacheExpiryDateKey";
    /**
     * Each value holds the result and its epoch-millisecond expiry; the map is created on first
     * save, and expired entries are ignored but not removed.
     */
    private static HashMap<String, HashMap<String, Object>> cachedInfoMap;

    public static void postRequest(NXToyRequest request, NXPRequestPostmanInterface requestPostman, NXToyRequestListener listener) {
        postRequest(request, "", requestPostman, listener);
    }

    /**
     * The listener is called directly on every path, so it must be non-null; a hit hands back the
     * stored result object itself.
     */
    public static void postRequest(NXToyRequest request, String userKey, NXPRequestPostmanInterface requestPostman, NXToyRequestListener listener) {
        if (!(request instanceof NXPCachePolicyInterface)) {
            requestPostman.postRequest(request, listener);
            return;
        }

        final NXToyResult result = NXPRequestPostmanCache.getCachedResult(request, userKey);
        if (result != null) {
            listener.onComplete(result);
            return;
        }
        requestPostman.postRequest(request, result1 -> {
            // The cache decision runs after the network result arrives, so the policy sees the
            // real error code before anything is stored.
            if (((NXPCachePolicyInterface)request).shouldSaveCache(result1)) {
                NXPRequestPostmanCache.setResultForCache(request, result1, userKey);
            }
            listener.onComplete(result1);
        });
    }

    private static void setResultForCache(NXToyRequest request, NXToyResult result, String userKey) {
        if (!(request instanceof NXPCachePolicyInterface))
            return;

        if (cachedInfoMap == null) {
            cachedInfoMap = new HashMap<>();
        }
        String localKey = makeCacheKey(request, userKey);
        HashMap<String, Object> infoDic = new HashMap<>();
        infoDic.put(REQUEST_POSTMAN_CACHE_RESULT_KEY, result);
        // The value of getCacheExpiryDate is read as a number of seconds: 300 stores an expiry of
        // now plus 300,000 ms, and a negative value gives an entry that is never served.
        infoDic.put(REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY, System.currentTimeMillis() + (((NXPCachePolicyInterface)request).getCacheExpiryDate() * 1000L));
        cachedInfoMap.put(localKey, infoDic);
    }

    private static NXToyResult getCachedResult(NXToyRequest request, String userKey) {
        if (cachedInfoMap == null || cachedInfoMap.isEmpty())
            return null;

        String cacheLocalKey = makeCacheKey(request, userKey);
        HashMap<String, Object> infoMap = cachedInfoMap.get(cacheLocalKey);
        if (infoMap == null)
            return null;

        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.getDefault());
        Object expiryDateObj = infoMap.get(REQUEST_POSTMAN_CACHE_EXPIRY_DATE_KEY);
        if (!(expiryDateObj instanceof Long))
            return null;

        long expiryTime = (long)expiryDateObj;
        Date dateExpired = new Date(expiryTime);

        long now = System.currentTimeMillis();
        // An entry stays valid through its exact expiry millisecond and is rejected one
        // millisecond later.
        if (expiryTime < now) {
            return null;
        }

        // Every hit is logged here, unlike the Bolt cache, which logs only selected keys.
        ToyLog.it(NXToyIntegrationTestCode.CachedResult, "Response cache expiryDate " + formatter.format(dateExpired) + ", country " + NXToyCommonPreferenceController.getInstance().getCountry());

        Object result = infoMap.get(REQUEST_POSTMAN_CACHE_RESULT_KEY);
        if (!(result instanceof NXToyResult))
            return null;

        return (NXToyResult) result;
    }

    /**
     * Same key format as the Bolt cache: "S_U" without a user key and "S_U_k" with user key "k".
     */
    private static String makeCacheKey(NXToyRequest request, String userKey) {
        String svcId = NXPApplicationConfigManager.getInstance().getServiceId();
        String url = request.getHttpURL();
        if (NXStringUtil.isNullOrEmpty(userKey)) {
            return svcId + "_" + url;
        } else {
            return svcId + "_" + url + "_" + userKey;
        }
    }
}
