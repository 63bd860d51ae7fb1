/*
 * Finishes a vendor purchase by consuming an in-app product or acknowledging a subscription, using
 * the transaction's consume token. Both paths share one callback: success calls setNextState, and
 * failure stores the vendor Error and moves the order to OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.vendor.interfaces.VendorSubscriptionInterface;

class OrderVendorConsumeState extends OrderState {
    @Override
    Transaction.State getState() {
        // Reported as PaymentCompleted because the server side is finished by the time this step
        // runs.
        return Transaction.State.PaymentCompleted;
    }

    @Override
    void process(final Order order) {
        final Transaction transaction = order.getTransaction();
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to consume at vendor.");

        VendorInterface.IABConsumeCallback callback = new VendorInterface.IABConsumeCallback() {
            @Override
            public void onFailed(Error error) {
                ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Vendor consume failure, errorCode:" + error.getCode() + ", errorMessage:" + error.getMessage());

                transaction.setError(error);
                order.setOrderState(new OrderFailState());
            }

            @Override
            public void onSuccess() {
                setNextState(order);
            }
        };

        VendorInterface vi = VendorHolder.get();

        // The plan type was set earlier by OrderVendorCheckState; it decides whether the token is
        // consumed or acknowledged.
        switch (transaction.getBillingPlanType()){
            case Inapp:
                vi.consumeProduct(transaction.getConsumeToken(), callback);
                break;
            case Subscription:
                // Acknowledging needs a vendor that implements VendorSubscriptionInterface;
                // otherwise the shared callback fails the order with ParameterInvalidError.
                if(vi instanceof VendorSubscriptionInterface){
                    ((VendorSubscriptionInterface) vi).acknowledgePurchase(transaction.getConsumeToken(), callback);
                }else{
                    callback.onFailed(Error.createError(Constants.ErrorCode.ParameterInvalidError));
                }
                break;
            // For any other plan type neither callback runs, so this step neither fails nor
            // advances the order.
            default:
                break;
        }
    }
}
