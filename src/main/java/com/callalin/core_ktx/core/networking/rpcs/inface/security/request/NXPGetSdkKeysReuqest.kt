/*
 * Describes a GET of the SDK keys for the configured service id and the credential's guid, and
 * keeps an acceptable reply in the shared NXPMemoryCacheable map. A caller can check
 * getCachedResponse before sending, pass the reply to saveCacheIfNeeded, and drop the entry with
 * removeCacheResponse.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.security.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPGetSdkKeysResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPGetSdkKeysReuqest(
    override var authRequestCredential: NXPAuthRequestCredential) :
    NXPSdkApiRequestBase(), NXPMemoryCacheable {

    override val httpMethod: NXPHttpMethod
        get() = NXPHttpMethod.GET
    override val path: String
        get() = "/use-case/sdk/keys"

    /**
     * This is a stored value, not a getter: gid and guid are read once when the request is built,
     * so a later change to authRequestCredential does not reach these headers. A null guid is sent
     * as an empty string.
     */
    override val additionalHeaders: Map<String, Any?> = mapOf(
        "gid" to NXPApplicationConfigManager.getInstance().serviceId,
        "guid" to authRequestCredential.guid.orEmpty()
    )

    override val pathVariable: List<Pair<String, String>>?
        get() = null

    /**
     * This constant is the cache key, so every instance shares one cache entry whatever its
     * credential.
     */
    override fun getIdentifier(): String = "NXPGetSdkKeysRequest"

    /**
     * Example: apiKeys {a=k1, b=""} fails the all-check and is not cached. An empty map, a null
     * result or a response of another type also fail, because null == true is false.
     */
    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        // Only cache when every returned API key is non-empty
        val cachable = (nxpResponse as? NXPGetSdkKeysResponse)?.result?.apiKeys?.isNotEmpty() == true
                && nxpResponse.result.apiKeys.values.all { it.isNotEmpty() == true }
        ToyLog.dd("NXPGetSdkKeysRequest saveCacheIfNeeded(${cachable})")
        if (cachable) NXPMemoryCacheable.requestCacheMap.put(this.identifier, nxpResponse)
    }

    override fun getCachedResponse(): NXPResponse? {
        // Yields null when nothing is cached or when the stored entry is not an NXPResponse.
        val cache = NXPMemoryCacheable.requestCacheMap.get(this.identifier) as? NXPResponse
        cache?.let {
            ToyLog.dd("NXPGetSdkKeysRequest getCachedResponse: $it")
            return it
        }
        return null
    }

    override fun removeCacheResponse(): Boolean {
        // Returns true only if an entry existed and was removed.
        NXPMemoryCacheable.requestCacheMap.remove(this.identifier)?.let {
            return true
        }
        return false
    }
}
