/*
 * Starts the vendor purchase flow for the first payment product and records what the vendor
 * returns. It saves the quantity, purchase data and consume token on the transaction, plus the
 * original id for subscriptions. The plan type is captured from the transaction at the start of
 * process. getNextOrderState then picks OrderSubscriptionLinkState for subscriptions or
 * OrderPurchaseState otherwise, unless setNextOrderState installed an override. An empty product
 * list or any vendor failure stores an Error and switches the order to OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.PurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.SubscriptionPurchaseInterface;
import com.callalin.platform.store.vendor.interfaces.VendorInterface;

class OrderVendorPurchaseState extends OrderState {
    /**
     * Captured at the start of process so getNextOrderState can choose a successor once the vendor
     * callback calls setNextState.
     */
    private Transaction.Type billingPlanType = null;

    /**
     * Defaults to VendorPurchased; setState lets a caller reuse this step under another reported
     * state.
     */
    private Transaction.State state = Transaction.State.VendorPurchased;
    private OrderState nextOrderState = null;

    public void setState(Transaction.State state) {
        this.state = state;
    }

    public void setNextOrderState(OrderState nextOrderState) {
        this.nextOrderState = nextOrderState;
    }

    @Override
    Transaction.State getState() {
        return state;
    }

    @Override
    public OrderState getNextOrderState() {
        // An override from setNextOrderState wins over the plan-type choice.
        if(null != nextOrderState) {
            return nextOrderState;
        } else{
            switch (billingPlanType) {
                case Subscription:
                    return new OrderSubscriptionLinkState();
                case Inapp:
                default:
                    return new OrderPurchaseState();
            }
        }
    }

    @Override
    void process(final Order order) {
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to purchase at vendor. state:" + stateName);

        final Transaction transaction = order.getTransaction();
        // Must be read before the purchase starts, because the success callback advances the order
        // and getNextOrderState depends on this field.
        billingPlanType = transaction.getBillingPlanType();

        if (transaction.getPaymentProductList().isEmpty()) {
            transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            order.setOrderState(new OrderFailState());
            return;
        }

        // Only the first product is purchased; its fields are updated in place by the success
        // callback.
        final PaymentProduct paymentProduct = transaction.getPaymentProductList().get(0);

        // Passes the activity, product id, requested quantity, payload and encrypted user id; the
        // vendor answers asynchronously through the callback.
        VendorHolder.get().purchaseProduct(
                order.getActivity(),
                paymentProduct.productId,
                paymentProduct.quantity,
                transaction.getPayload(),
                transaction.getEncryptedUserId(),
                new VendorInterface.IABPurchaseCallback() {
                    @Override
                    public void onFailed(Error error) {
                        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Vendor purchase failure");

                        transaction.setError(error);
                        order.setOrderState(new OrderFailState());
                    }

                    @Override
                    public void onSuccess(PurchaseInterface purchaseinterface) {
                        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Vendor purchase success");

                        // The vendor's quantity replaces the requested one; for example, a request
                        // for 3 that the vendor reports as 1 leaves quantity at 1 for later
                        // states.
                        paymentProduct.quantity = purchaseinterface.getQuantity();
                        // OrderSubscriptionLinkState later sends this purchase data to the server,
                        // and OrderVendorConsumeState uses the consume token.
                        transaction.setPurchaseData(purchaseinterface.getPurchaseData());
                        transaction.setConsumeToken(purchaseinterface.getConsumeToken());

                        switch (transaction.getBillingPlanType()){
                            case Inapp:
                                setNextState(order);
                                break;
                            case Subscription:
                                // A subscription only proceeds when the vendor result carries an
                                // original id; otherwise this callback's own onFailed fails the
                                // order with ParameterInvalidError.
                                if(purchaseinterface instanceof SubscriptionPurchaseInterface){
                                    SubscriptionPurchaseInterface subscriptionPurchase = (SubscriptionPurchaseInterface) purchaseinterface;
                                    transaction.setOriginalId(subscriptionPurchase.getOriginalId());
                                    setNextState(order);
                                }else{
                                    onFailed(Error.createError(Constants.ErrorCode.ParameterInvalidError));
                                }
                                break;
                            // For any other plan type the order is neither advanced nor failed.
                            default:
                                break;
                        }
                    }
                }
        );
    }
}
