/*
 * Asks the vendor whether the first payment product can be bought, then prepares the transaction
 * for the next step. It adds price and currency to the stamp parameters and classifies the product
 * as subscription or in-app from the vendor's type string. The chosen plan type is kept in a field
 * that getNextOrderState reads. A subscription leads to OrderSubscriptionIssueState and anything
 * else to OrderProductInfoCheckState, unless setNextOrderState installed an override. Vendor
 * errors, a null product detail, or an empty product list record an Error and switch the order to
 * OrderFailState.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.store.vendor.VendorHolder;
import com.callalin.platform.store.vendor.interfaces.ProductInterface;

import org.json.JSONException;
import org.json.JSONObject;

class OrderVendorCheckState extends OrderState {
    /**
     * Stays null until the vendor callback classifies the product, which happens just before
     * setNextState.
     */
    private Transaction.Type billingPlanType = null;

    /**
     * Defaults to VendorChecked; setState lets a caller reuse this step while reporting a
     * different state.
     */
    private Transaction.State state = Transaction.State.VendorChecked;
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
        // An override from setNextOrderState takes priority over the plan-type choice below.
        if(null != nextOrderState) {
            return nextOrderState;
        } else{
            switch (billingPlanType) {
                case Subscription:
                    return new OrderSubscriptionIssueState();
                case Inapp:
                default:
                    return new OrderProductInfoCheckState();
            }

        }
    }

    @Override
    void process(final Order order) {
        ToyLog.dd("[Billing#" + order.getLoggerSerialNumber() + "] Attempt to check product at vendor. state:" + stateName);
        final Transaction transaction = order.getTransaction();
        // With no products there is nothing to check, so the order fails with
        // BillingParameterInvalidError.
        if (transaction.getPaymentProductList().isEmpty()) {
            transaction.setError(Error.createError(Constants.ErrorCode.BillingParameterInvalidError));
            order.setOrderState(new OrderFailState());
            return;
        }

        // Only the first product is checked; any further entries in the list are ignored here.
        final PaymentProduct paymentProduct = transaction.getPaymentProductList().get(0);

        VendorHolder.get().checkPurchasableProduct(paymentProduct.productId, (ProductInterface productDetails, Error error) -> {
            if (error != null) {
                transaction.setError(error);
                order.setOrderState(new OrderFailState());
                return;
            }

            // Covers a callback that reports neither an error nor a product.
            if(null==productDetails){
                ToyLog.e("In OrderVendorCheckState, productDetails is null!!! internal logic error.");
                transaction.setError(Error.createError(Constants.ErrorCode.UnknownError));
                order.setOrderState(new OrderFailState());
                return;
            }

            //append product price
            JSONObject params = transaction.getStampParameters();

            try {
                // The micro-unit amount is stored as a string without conversion, for example
                // 1990000 becomes "1990000".
                params.put("price",String.valueOf(productDetails.getPriceAmountMicros()));
                params.put("currency",productDetails.getPriceCurrencyCode());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            transaction.setStampParameters(params);

            String productDetailsType = productDetails.getType();

            // Any of the three strings "subs", "auto" or "subscription" marks a subscription;
            // every other type, including null, is treated as in-app.
            if ("subs".equals(productDetailsType) || "auto".equals(productDetailsType)  || "subscription".equals(productDetailsType)) {
                //Subscription
                billingPlanType = Transaction.Type.Subscription;
                // Mutates the shared PaymentProduct, so later states see AutoRenewable or
                // Consumable on it.
                paymentProduct.type = ProductType.AutoRenewable;
            } else {
                //In-app
                billingPlanType = Transaction.Type.Inapp;
                paymentProduct.type = ProductType.Consumable;
            }

            // The plan type must be stored before setNextState, because getNextOrderState and
            // later states read it.
            transaction.setBillingPlanType(billingPlanType);
            setNextState(order);
        });
    }
}
