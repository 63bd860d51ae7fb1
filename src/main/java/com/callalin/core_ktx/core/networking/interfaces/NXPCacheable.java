/*
 * A null from getCachedResponse is a miss, and the request then goes out to the server as usual.
 */
package com.callalin.core_ktx.core.networking.interfaces;

import androidx.annotation.Nullable;

/**
 * A request whose response may be kept and answered from the cache; NXPNetworkManager checks
 * getCachedResponse before sending and calls saveCacheIfNeeded after a successful response.
 */
public interface NXPCacheable {
    String getIdentifier();

    @Nullable
    NXPResponse getCachedResponse();

    void saveCacheIfNeeded(NXPResponse nxpResponse);

    boolean removeCacheResponse();
}
