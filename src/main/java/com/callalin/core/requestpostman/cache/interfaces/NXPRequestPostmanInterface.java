/*
 * Sends a request and reports its result to the listener; NXPRequestPostmanCache calls it on a
 * cache miss or for uncached requests.
 */
package com.callalin.core.requestpostman.cache.interfaces;

import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;

public interface NXPRequestPostmanInterface {
    void postRequest(final NXToyRequest request, final NXToyRequestListener listener);
}
