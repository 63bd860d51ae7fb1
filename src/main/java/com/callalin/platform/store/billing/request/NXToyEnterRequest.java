/*
 * Builds the POST request that enters the store, sending the market type, client id and package
 * name, with the store ticket as a header.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyEnterResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyEnterRequest extends NXToyStoreRequest {
    /**
     * Enters the store for the current market and package; the result tells the delivery version
     * and the store license key.
     */
    public NXToyEnterRequest(String clientId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/enter");

        // Market type and package name come from the store's static state when the request is
        // built, so they must be set up first.
        Map<String, Object> paramDataList = new HashMap<>();
        paramDataList.put("market_type", NexonStore.getMarketType());
        paramDataList.put("client_id", clientId);
        paramDataList.put("package_name", NexonStore.getPackageName());
        super.setMessageBody(paramDataList);

        // The ticket header is also read at build time.
        Map<String, String> paramHeaderList = new ArrayMap<>();
        paramHeaderList.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(paramHeaderList);

        super.setResultClass(NXToyEnterResult.class);
    }
}
