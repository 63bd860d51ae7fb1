/*
 * Links a subscription purchase to the server by posting the transaction's stamp id and purchase
 * data in an NXToySubscriptionLinkRequest. On success it stores the returned user id and
 * subscription id on the transaction and calls setNextState, with OrderVendorConsumeState named as
 * the following step. Missing input or a non-success result code records an Error on the
 * transaction and switches the order to OrderFailState instead.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.billing.request.NXToySubscriptionLinkRequest;
import com.callalin.platform.store.billing.result.NXToySubscriptionLinkResult;
import com.callalin.platform.store.internal.Utility;

public class OrderSubscriptionLinkState extends OrderState {

    @Override
    Transaction.State getState() {
        // Reports Purchased as the transaction state while this step runs, not a linking-specific
        // state.
        return Transaction.State.Purchased;
    }

    @Override
    public OrderState getNextOrderState() {
        return new OrderVendorConsumeState();
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();

        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to server link");

        String stampId = transaction.getStampId();
        String purchaseData = transaction.getPurchaseData();

        // Both values must be non-empty before any request is sent; a null or empty value fails
        // the order at once with ParameterInvalidError.
        if(Utility.isNullOrEmpty(stampId) || Utility.isNullOrEmpty(purchaseData)){
            Constants.ErrorCode errorCode = Constants.ErrorCode.ParameterInvalidError;
            transaction.setError(Error.createError(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage()));
            order.setOrderState((new OrderFailState()));
            ToyLog.e("Parameter is invalid. subscriptionId:" + stampId + ", purchaseData:" + purchaseData);
            return;
        }

        NXToySubscriptionLinkRequest request = new NXToySubscriptionLinkRequest(stampId, purchaseData);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                // Any code other than SUCCESS is mapped to a store error code through
                // Utility.wrappingToyErrorToStoreErrorCode, and the order stops here.
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(nxToyResult.errorCode), nxToyResult.errorText, nxToyResult.errorDetail));
                    order.setOrderState((new OrderFailState()));
                    return;
                }
                // The cast expects the postman to answer this request type with an
                // NXToySubscriptionLinkResult; any other result class would throw
                // ClassCastException.
                NXToySubscriptionLinkResult result = (NXToySubscriptionLinkResult) nxToyResult;

                transaction.setUserId(result.user_id);
                // Overwrites the stamp id that was sent with the server's subscription_id, so
                // later states see the server value.
                transaction.setStampId(result.subscription_id);

                setNextState(order);
            }
        });
    }
}
