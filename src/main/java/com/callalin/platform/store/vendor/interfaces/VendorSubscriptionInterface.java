package com.callalin.platform.store.vendor.interfaces;

import android.app.Activity;

/**
 * @interface
 * @title VendorSubscriptionInterface
 */
public interface VendorSubscriptionInterface {
	/**
	 * @title querySubscriptionPurchase
	 * @brief Subscription 구매내역 query
	 */
	void querySubscriptionPurchase(final VendorInterface.IABQueryPurchasesCallback callback);

	/**
	 * @title acknowledgePurchase
	 * @brief Subscription 구매내역 확인처리
	 */
	void acknowledgePurchase(String purchaseToken, VendorInterface.IABConsumeCallback callback);

	/**
	 * Opens the store's subscription management screen for the given product.
	 */
	void openSubscriptionManagement(Activity activity, String productId);

	/**
	 * Opens the store's payment method management screen; no product is needed.
	 */
	void openPaymentMethodsManagement(Activity activity);
}
