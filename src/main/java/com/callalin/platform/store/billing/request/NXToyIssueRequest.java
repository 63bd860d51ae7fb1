/*
 * Builds a POST to /sdk/v1/issue that asks the store server to issue a purchase of one product.
 * The three JSON payloads are serialized and Base64-encoded before they go into the body, next to
 * the user, market, product, client and package fields. The store ticket is sent as a header, and
 * NXToyIssueResult is set as the type the response is parsed into.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToyIssueResult;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NXToyIssueRequest extends NXToyStoreRequest {

    public NXToyIssueRequest(String userId, String productId, String gameUserId, JSONObject gameMeta, JSONObject servicePayload, JSONObject stampPayload, String issueType, String inflowPath, int quantity) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/issue");

        // gameMeta, servicePayload and stampPayload must be non-null, because toString is called
        // on each of them.
        String gameMeta64 = Utility.base64EncodeStr(gameMeta.toString());
        String servicePayload64 = Utility.base64EncodeStr(servicePayload.toString());
        String stampPayload64 = Utility.base64EncodeStr(stampPayload.toString());

        Map<String, Object> paramDataList = new HashMap<>();
        paramDataList.put("user_id", userId);
        paramDataList.put("user_type", "toy");
        paramDataList.put("market_type", NexonStore.getMarketType());
        paramDataList.put("product_id", productId);
        paramDataList.put("client_id", gameUserId);
        paramDataList.put("issue_type", issueType);

        paramDataList.put("game_meta", gameMeta64);
        paramDataList.put("service_payload", servicePayload64);
        paramDataList.put("stamp_payload", stampPayload64);
        paramDataList.put("package_name", NexonStore.getPackageName());

        // inflow_path is sent only when it is non-null and non-empty.
        if (Utility.isNotEmpty(inflowPath))
            paramDataList.put("inflow_path", inflowPath);

        // A quantity of 1 or less is left out of the body entirely, so only multi-quantity
        // purchases send it, and then as a string, e.g. "3".
        if (quantity > 1) {
            paramDataList.put("quantity", String.valueOf(quantity));
        }

        super.setMessageBody(paramDataList);

        Map<String, String> paramHeaderList = new ArrayMap<>();
        paramHeaderList.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(paramHeaderList);

        super.setResultClass(NXToyIssueResult.class);
    }
}
