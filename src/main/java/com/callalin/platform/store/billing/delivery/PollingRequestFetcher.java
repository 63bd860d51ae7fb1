/*
 * Supplies a fresh request each time PollingHandler starts a poll.
 */
package com.callalin.platform.store.billing.delivery;

import com.callalin.core.requestpostman.request.NXToyRequest;

interface PollingRequestFetcher {
    NXToyRequest fetch();
}
