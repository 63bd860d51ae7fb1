/*
 * Caches consent popup responses in preferences as one entry per guid, which holds a map from
 * placement code to response. Saving reads the stored map, puts the current placement and writes
 * the whole map back; reading loads the same map and picks this placement. The map is kept as
 * hex-encoded JSON, written by toHexByteString and read by makeCacheHashMap.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPIOCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * Consent Popup 정보의 캐시를 지원하는 오브젝트.
 */
abstract class NXPUserConsentCacheableRequestBase(val guid: String, private val placementCode: String) : NXPUserConsentRequestBase() , NXPIOCacheable {
    /**
     * The key holds only the guid, so every placement of one user shares a single stored entry.
     */
    override fun getIdentifier() = "UserConsent_$guid"

    /**
     * 캐시 대상 이라면 SharedPreference 에 값을 저장한다.
     */
    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        ToyLog.dd("### saveCacheIfNeeded()")
        val resJson = NXPJsonUtil.fromJsonString(nxpResponse.toJsonString())
        if(guid.isEmpty() || placementCode.isEmpty()) {
            ToyLog.dd("### Invalid cache key information")
            return
        }
        // 상태값이 0(None) 이하 일때는 캐시 대상이 아니라고 판단.
        if (resJson?.get("agreement_status")?.asInt ?: 0 <= NXPUserConsentAgreementStatus.None.value) {
            ToyLog.dd("### agreement_status type '0' is not cached")
            return
        }

        val cachedValue = preferenceController.getCachedResponse(identifier)
        val cacheHashMap = makeCacheHashMap(cachedValue)

        // placement code 에 따른 캐시 추가
        cacheHashMap[placementCode] = NXPJsonUtil.fromObject(nxpResponse.toJsonString(), NXPGetConsentPopupResponse::class.java)!!
        
        // 결과를 캐시에 추가
        preferenceController.setCachedResponse(identifier, cacheHashMap.toHexByteString())

        ToyLog.dd("### saveCacheIfNeeded is completed")
    }

    /**
     *  기존 캐시를 요구할 때 가져오는 오브젝트.
     */
    override fun getCachedResponse(): NXPResponse? {
        ToyLog.dd("### getCachedResult()")
        // Empty guid or placement code gives no result, matching the save side, which never writes
        // for them.
        if (guid.isEmpty() || placementCode.isEmpty()) {
            return null
        }

        val cachedValue = preferenceController.getCachedResponse(identifier)
        val cacheHashMap = makeCacheHashMap(cachedValue)

        // placement code 에 따른 캐시 결과
        return cacheHashMap[placementCode]
    }


    /**
     * 캐시 데이터를 캐시용 Map 형태로 반환합니다.
     */
    private fun makeCacheHashMap(cachedValue: String) : HashMap<String, NXPGetConsentPopupResponse> {
        val type = TypeToken.getParameterized(HashMap::class.java, String::class.java, NXPGetConsentPopupResponse::class.java).type
        // Hex is turned back into bytes, then into JSON text, and parsed as a map; a null parse
        // gives an empty map.
        return NXPJsonUtil.fromObject(String(NXByteUtil.HexStringToBytes(cachedValue)), type) as HashMap<String, NXPGetConsentPopupResponse>? ?: linkedMapOf()
    }


    /** 캐시를 삭제하고 true 를 반환한다. */
    override fun removeCacheResponse(): Boolean {
        // Drops the entry for the whole guid, so the cached results of all its placements go at
        // once.
        NXToyCommonPreferenceController.getInstance().removeCacheResponse(identifier)
        return true
    }
}
