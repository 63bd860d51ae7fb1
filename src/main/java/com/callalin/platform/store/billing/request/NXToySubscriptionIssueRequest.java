/*
 * Builds the POST that asks the server to issue a subscription. User, product and market fields go
 * into the body as they are, the three JSON objects go in as Base64 of their text, and the current
 * ticket goes in a header. NexonStore supplies the market type, package name and ticket when the
 * request is built. The reply is parsed into NXToySubscriptionIssueResult.
 */
package com.callalin.platform.store.billing.request;

import androidx.collection.ArrayMap;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.result.NXToySubscriptionIssueResult;
import com.callalin.platform.store.internal.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NXToySubscriptionIssueRequest extends NXToyStoreRequest {

    /**
     * Like NXToyIssueRequest without inflow path and quantity. gameMeta, servicePayload and
     * stampPayload must not be null, since each is turned into a string before encoding.
     */
    public NXToySubscriptionIssueRequest(String userId, String productId, String gameUserId, JSONObject gameMeta, JSONObject servicePayload, JSONObject stampPayload, String issueType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/v1/subscription/issue");

        // Each JSON object is first rendered to its compact text by toString and only then
        // encoded, so the server gets Base64 of that text; for example, an empty object is sent as
        // the encoding of "{}".
        String gameMeta64 = Utility.base64EncodeStr(gameMeta.toString());
        String servicePayload64 = Utility.base64EncodeStr(servicePayload.toString());
        String stampPayload64 = Utility.base64EncodeStr(stampPayload.toString());

        Map<String, Object> paramDataList = new HashMap<>();
        paramDataList.put("user_id", userId);
        paramDataList.put("user_type", "toy");
        paramDataList.put("market_type", NexonStore.getMarketType());
        paramDataList.put("product_id", productId);
        // gameUserId is sent under the key client_id, while user_id carries the userId argument.
        paramDataList.put("client_id", gameUserId);
        paramDataList.put("issue_type", issueType);

        paramDataList.put("game_meta", gameMeta64);
        paramDataList.put("service_payload", servicePayload64);
        paramDataList.put("stamp_payload", stampPayload64);
        paramDataList.put("package_name", NexonStore.getPackageName());

        super.setMessageBody(paramDataList);

        Map<String, String> paramHeaderList = new ArrayMap<>();
        paramHeaderList.put("X-Toy-Ticket", NexonStore.getTicket());
        super.putMessageHeader(paramHeaderList);

        super.setResultClass(NXToySubscriptionIssueResult.class);
    }
}
