/*
 * Builds a GET for one product's information at a path made of the current market type and the
 * product id, which is appended as given. It attaches the store ticket header and sets
 * NXToyProductInfoResult as the response type.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyProductInfoResult;

import java.util.Map;

public class NXToyProductInfoRequest extends NXToyStoreRequest {
    public NXToyProductInfoRequest(String productId) {
        super.setMethod(NXToyRequestMethod.GET);
        super.addPathToHttpURL("/sdk/v1/" + NexonStore.getMarketType() + "/product/" + productId);

        Map<String, String> paramHeaderList = new ArrayMap<>();
        paramHeaderList.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(paramHeaderList);

        super.setResultClass(NXToyProductInfoResult.class);
    }
}
