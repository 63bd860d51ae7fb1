/*
 * Builds a POST request that asks whether an item may be bought for a user, with the ids in the
 * body and the store ticket in a header.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyCheckCountryResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyCheckCountryRequest extends NXToyStoreRequest {
    /**
     * Asks whether the item may be bought in the user's country.
     */
    public NXToyCheckCountryRequest(String clientId, String userId, String itemCode) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/check/country");

        // The keys follow the server's snake_case names, and a null id is put in as null.
        Map<String, Object> paramDataList = new HashMap<>();
        paramDataList.put("client_id", clientId);
        paramDataList.put("user_id", userId);
        paramDataList.put("item_code", itemCode);
        super.setMessageBody(paramDataList);

        Map<String, String> paramHeaderList = new ArrayMap<>();
        // Read at build time, so the request carries the ticket that is current then.
        paramHeaderList.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(paramHeaderList);

        super.setResultClass(NXToyCheckCountryResult.class);
    }
}
