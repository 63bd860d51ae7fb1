/*
 * Lets a request opt into caching: it decides which results to store and, in seconds, for how
 * long.
 */
package com.callalin.core.requestpostman.cache.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

public interface  NXPCachePolicyInterface {
    boolean shouldSaveCache(NXToyResult result);
    int getCacheExpiryDate();
}
