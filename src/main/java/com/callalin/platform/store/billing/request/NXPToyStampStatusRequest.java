/*
 * Builds a GET request for one stamp's status, sends it with the store ticket and parses the reply
 * into NXPToyStampStatusResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXPToyStampStatusResult;

import java.util.Map;

public class NXPToyStampStatusRequest extends NXToyStoreRequest {
    /**
     * Asks for the delivery status of one stamp; the stamp id goes into the path as it is.
     */
    public NXPToyStampStatusRequest(String stampId) {
        super.setMethod(NXToyRequestMethod.GET);
        // E.g. stamp "s1" gives /sdk/v1/stamp/s1/status; a slash inside the id would add a path
        // level.
        super.addPathToHttpURL("/sdk/v1/stamp/" + stampId + "/status");

        Map<String, String> paramHeaderList = new ArrayMap<>();
        // The ticket is read when the request is built, so a ticket that changes later is not
        // sent.
        paramHeaderList.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(paramHeaderList);

        super.setResultClass(NXPToyStampStatusResult.class);
    }
}
