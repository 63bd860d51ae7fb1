/*
 * Builds the POST that sends a store receipt for an issued stamp to the purchase endpoint, with
 * the stamp id and purchase data in the body and the current ticket in a header; the reply is
 * parsed into NXToyPurchaseResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyPurchaseResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyPurchaseRequest extends NXToyStoreRequest {
    /**
     * Sends the vendor receipt for the issued stamp; the result carries the stamp token.
     */
    public NXToyPurchaseRequest(String stampId, String purchaseData) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/purchase");

        Map<String, Object> paramDataList = new HashMap<>();
        paramDataList.put("stamp_id", stampId);
        paramDataList.put("purchase_data", purchaseData);
        super.setMessageBody(paramDataList);

        Map<String, String> paramHeaderList = new ArrayMap<>();
        // The ticket is read once, here, when the request is built, so a ticket that changes later
        // does not reach this request.
        paramHeaderList.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(paramHeaderList);

        super.setResultClass(NXToyPurchaseResult.class);
    }
}
