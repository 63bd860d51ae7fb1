package com.callalin.platform.store.billing.interfaces;

import android.app.Activity;

import com.callalin.platform.store.billing.Error;

/**
 * UI hooks the store calls for its pop-ups; each dialog reports back only through its callback.
 */
public interface StoreUIInterface {

    interface StoreMessageDialogCallback {
        /**
         * When the button on the pop-up window is pressed
         */
        void onConfirm();
    }

    /**
     * Pop-up message window
     * @param activity An Activity
     * @param message A message to display
     * @param callback A callback for button event
     */
    void showMessageDialog(final Activity activity, final String message, final StoreMessageDialogCallback callback);


    /**
     * A non-null error means the user cancelled or the dialog failed, so quantity should not be
     * used for a purchase.
     */
    interface StoreMultiQuantitySelectionResultCallback {
        /**
         * Callback when you cancel or confirm in the purchase popup.
         * @param quantity Selected quantity for multi-quantity purchase request
         * @param error Error object that occurred during process
         */
        void onResult(int quantity, Error error);
    }

    /**
     * @param activity An Activity
     * @param maxBuyQuantity Maximum quantity that can be purchased at one time
     * @param callback Callback to be called when the process ends
     */
    void showMultiQuantitySelectionDialog(final Activity activity, final int maxBuyQuantity, StoreMultiQuantitySelectionResultCallback callback);


    interface StoreMultiQuantityPaymentCautionResultCallback {
        /**
         * Callback when you cancel or confirm on the cautionary popup
         * @param error Error object that occurred during process
         */
        void onResult(Error error);
    }
    /**
     *
     * @param activity An Activity
     * @param expectedMultipleOfPurchases The actual selected product count
     * @param callback Callback to be called when the process ends.
     */
    void showMultiQuantityPaymentCautionDialog(final Activity activity, final int expectedMultipleOfPurchases, StoreMultiQuantityPaymentCautionResultCallback callback);
}
