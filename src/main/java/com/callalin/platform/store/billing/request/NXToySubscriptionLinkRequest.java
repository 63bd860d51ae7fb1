/*
 * Builds the POST that sends a store subscription receipt together with the subscription id issued
 * earlier, so the server can tie the two together; the current ticket goes in a header and the
 * reply is parsed into NXToySubscriptionLinkResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToySubscriptionLinkResult;

import java.util.HashMap;
import java.util.Map;

public class NXToySubscriptionLinkRequest extends NXToyStoreRequest {
    /**
     * Links the vendor subscription purchase to the issued subscription id.
     */
    public NXToySubscriptionLinkRequest(String subscriptionId, String purchaseData) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/subscription/link");

        Map<String, Object> paramDataList = new HashMap<>();
        paramDataList.put("subscription_id", subscriptionId);
        paramDataList.put("purchase_data", purchaseData);
        // Both body values are put in as given; neither argument is checked or encoded before the
        // body is set.
        super.setMessageBody(paramDataList);

        Map<String, String> paramHeaderList = new ArrayMap<>();
        paramHeaderList.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(paramHeaderList);

        super.setResultClass(NXToySubscriptionLinkResult.class);
    }
}
