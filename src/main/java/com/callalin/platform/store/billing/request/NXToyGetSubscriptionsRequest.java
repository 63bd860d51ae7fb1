/*
 * Builds the POST request for a user's subscriptions, with the user id in the body and the store
 * ticket as a header.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyGetSubscriptionsResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyGetSubscriptionsRequest extends NXToyStoreRequest {
    /**
     * Asks the server for the subscriptions it already holds for the user.
     */
    public NXToyGetSubscriptionsRequest(String userId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/subscriptions");

        Map<String, Object> paramDataList = new HashMap<>();
        // Only user_id goes in the body, and a null id is stored as null.
        paramDataList.put("user_id", userId);
        super.setMessageBody(paramDataList);

        Map<String, String> paramHeaderList = new ArrayMap<>();
        // Read at build time, like the other store requests.
        paramHeaderList.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(paramHeaderList);

        super.setResultClass(NXToyGetSubscriptionsResult.class);
    }
}
