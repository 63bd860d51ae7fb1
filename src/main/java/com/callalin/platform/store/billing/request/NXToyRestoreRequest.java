/*
 * Builds a POST to /sdk/v1/restore/mp that asks the server for a user's restorable purchases. The
 * body names the user, the market type and a fixed user type of "toy". The store ticket travels in
 * a header, and the response is parsed into NXToyRestoreResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyRestoreRequest extends NXToyStoreRequest {
    public NXToyRestoreRequest(String userId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/restore/mp");

        Map<String, Object> paramDataList = new HashMap<>();
        paramDataList.put("user_id", userId);
        paramDataList.put("market_type", NexonStore.getMarketType());
        paramDataList.put("user_type", "toy");
        super.setMessageBody(paramDataList);

        Map<String, String> paramHeaderList = new ArrayMap<>();
        paramHeaderList.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(paramHeaderList);

        super.setResultClass(NXToyRestoreResult.class);
    }
}
