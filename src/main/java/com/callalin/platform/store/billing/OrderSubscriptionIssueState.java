/*
 * Issue step for subscriptions: it asks the server to issue a subscription for the first payment
 * product and stores the returned subscription id, payload and encrypted user id on the
 * transaction. Issue type, state and next state are settable so that
 * OrderRecoverSubscriptionIssueState can reuse it; the setters take effect only if called before
 * process. Each failure records an error and moves the order to OrderFailState, while success
 * calls setNextState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.request.NXToySubscriptionIssueRequest;
import com.callalin.platform.store.billing.result.NXToySubscriptionIssueResult;
import com.callalin.platform.store.internal.Utility;

public class OrderSubscriptionIssueState extends OrderState {
    /**
     * Sent as the issue type; it stays "normal" unless a wrapper sets "restore".
     */
    private String issueType = "normal";
    private Transaction.State state = Transaction.State.Issued;
    private OrderState nextOrderState = null;

    public void setIssueType(String issueType) {
        this.issueType = issueType;
    }

    public void setState(Transaction.State state) {
        this.state = state;
    }

    public void setNextOrderState(OrderState nextOrderState) {
        this.nextOrderState = nextOrderState;
    }

    @Override
    Transaction.State getState() {
        return this.state;
    }

    @Override
    public OrderState getNextOrderState() {
        // Defaults to OrderVendorPurchaseState when no next state was set; the recover wrapper
        // sets OrderSubscriptionLinkState.
        return this.nextOrderState == null ? new OrderVendorPurchaseState() : this.nextOrderState;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        // Only the first product is used, and an empty list fails before the initialization check
        // or any request.
        if (transaction.getPaymentProductList().isEmpty()) {
            transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            order.setOrderState(new OrderFailState());
            return;
        }
        PaymentProduct paymentProduct = transaction.getPaymentProductList().get(0);

        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to subscription issue request");
        if (!NexonStore.isInitialized()) {
            transaction.setError(Error.createError(Constants.ErrorCode.BillingIabNotInitializedError));
            order.setOrderState(new OrderFailState());
            return;
        }

        // Unlike the one-time issue request, this one carries no inflow path or quantity.
        NXToySubscriptionIssueRequest issueRequest = new NXToySubscriptionIssueRequest(transaction.getUserId(),
                paymentProduct.productId,
                NexonStore.getClientId(),
                transaction.getMeta(),
                transaction.getServicePayload(),
                transaction.getStampParameters(),
                this.issueType
        );
        NXToyRequestPostman.getInstance().postRequest(issueRequest, result -> {
            if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                // Server error codes are mapped to store error codes, keeping the server's text
                // and detail.
                transaction.setError(Error.createError(Utility.wrappingToyErrorToStoreErrorCode(result.errorCode), result.errorText, result.errorDetail));
                order.setOrderState(new OrderFailState());
                return;
            }

            NXToySubscriptionIssueResult subscriptionIssueResult = (NXToySubscriptionIssueResult) result;

            String subscriptionId = subscriptionIssueResult.subscription_id;
            String encryptedUserId = subscriptionIssueResult.enc_user_id;
            String modifiedDeveloperPayload = subscriptionIssueResult.payload;
            // Both the subscription id and the payload must be non-empty; the encrypted user id is
            // not checked.
            if (Utility.isNullOrEmpty(subscriptionId) || Utility.isNullOrEmpty(modifiedDeveloperPayload)) {
                ToyLog.e("subscriptionId or developerPayload shouldn't be null subscriptionId:" + subscriptionId + ", developerPayload:" + modifiedDeveloperPayload);
                transaction.setError(Constants.ErrorCode.ServerResponseInvalidError);
                order.setOrderState(new OrderFailState());

                return;
            }
            ToyLog.dd("transaction.servicePayload:" + transaction.getServicePayload() + " , issueResult.payload:" + modifiedDeveloperPayload);

            transaction.setPayload(modifiedDeveloperPayload);
            // The subscription id is stored in the stamp id slot, so code that reads getStampId
            // sees the subscription id.
            transaction.setStampId(subscriptionId);
            transaction.setEncryptedUserId(encryptedUserId);

            setNextState(order);
        });
    }
}
