/*
 * Builds the bolt request that asks whether a batch notice exists for the client, optionally for
 * one community, and keeps successful responses in the shared in-memory request cache. Saving,
 * reading and removing all use the key from getIdentifier, and each saved entry is removed one
 * minute after it is saved.
 */
package com.callalin.core_ktx.core.networking.rpcs.operate.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core_ktx.core.networking.NXPCryptoType
import com.callalin.core_ktx.core.networking.NXPRequestConfiguration
import com.callalin.core_ktx.core.networking.interfaces.NXPMemoryCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestBase
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NXPExistBatchNoticeRequest(
    authRequestCredential: NXPAuthRequestCredential,
    requestConfiguration: NXPRequestConfiguration,
    val communityId: Long
): NXPBoltRequestBase(authRequestCredential, requestConfiguration), NXPMemoryCacheable {
    override val cryptoType: NXPCryptoType = NXPCryptoType.COMMON
    override val path: String = "/toy/sdk/isExistBatchNotice"

    /**
     * Sends commId only when communityId is positive; zero or a negative id gives an empty body.
     */
    override fun messageBody(): Map<String, Any?> {
        return buildMap {
            if (communityId > 0) {
                put("commId", communityId)
            }
        }
    }

    /**
     * With communityId 5 the key is NXPExistBatchNoticeRequest_<clientId>__5, and with 0 it is
     * NXPExistBatchNoticeRequest_<clientId>_.
     */
    override fun getIdentifier(): String {
        return this::class.java.simpleName +
                "_${NXPApplicationConfigManager.getInstance().clientId}_" +
                if (communityId > 0) "_$communityId" else ""
    }

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        val response = nxpResponse as NXPExistBatchNoticeResponse
        // Only successful responses are cached, so error responses are requested again on the next
        // call.
        if (response.errorCode == NXToyErrorCode.SUCCESS.code) {
            NXPMemoryCacheable.requestCacheMap[getIdentifier()] = response

            // Expiry runs in a separate IO coroutine that removes the entry under this key after
            // 60000 ms.
            CoroutineScope(Dispatchers.IO).launch {
                delay(60000)
                removeCacheResponse()
            }
        }
    }

    override fun getCachedResponse(): NXPResponse? {
        return NXPMemoryCacheable.requestCacheMap[getIdentifier()]
    }

    override fun removeCacheResponse(): Boolean {
        // Returns false instead of throwing if removal from the shared map fails.
        return try {
            NXPMemoryCacheable.requestCacheMap.remove(getIdentifier())
            true
        } catch(e: Exception) {
            false
        }
    }
}
