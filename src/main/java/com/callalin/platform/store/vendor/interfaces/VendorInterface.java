package com.callalin.platform.store.vendor.interfaces;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * @interface
 * @title VendorInterface
 */
public interface VendorInterface {
	/**
	 * @title initializeIAB
	 * @brief IAB 서비스 초기화
	 */
	void initializeIAB(final Context context,
	                   final String publicKey,
	                   final IABInitCallback callback);

	/**
	 * @title isReadyVendor
	 * @brief BillingClient 준비상태
	 */
	boolean isReadyVendor();

	/**
	 * @title isNotReadyVendor
	 * @brief IAB 결제 사용가능 여부
	 * @return false = 결제 가능, true = 결제 불가능(구글결제 사용불가의 경우)
	 */
	boolean isNotReadyVendor();

	/**
	 * @title requestProductDetails
	 * @brief IAB 상품정보 가져오기
	 * @param productIds : 상품아이디
	 */
	void requestProductDetails(List<String> productIds, final IABProductDetailsCallback callback);

	/**
	 * @title checkPurchasableProduct
	 * @brief 구매가능 상품 조회
	 * @param productId : IAB 상품아이디
	 */
	void checkPurchasableProduct(final String productId, final IABPurchasableProductCallback callback);

	/**
	 * @title purchaseProduct
	 * @brief IAB 상품구입
	 *
	 * @note
	 * 파라미터 이름중 쿼테이션은 스토어 타입별로 처리될수 있음
	 */
	void purchaseProduct(final Activity activity,
	                     final String quotation,
	                     final int paymentSeq,
	                     final String validationPropertyA,
	                     final String validationPropertyB,
	                     final IABPurchaseCallback callback);

	/**
	 * @title consumeProduct
	 * @brief 소모성 처리
	 */
	void consumeProduct(final String purchaseToken, final IABConsumeCallback callback);

	/**
	 * @title queryPurchases
	 * @brief 구입한 아이템들 목록
	 */
	void queryPurchases(final IABQueryPurchasesCallback callback);

	/**
	 * Products and error arrive together, so a caller has to check the error before trusting the
	 * list.
	 */
	interface IABProductDetailsCallback {
		void onResult(List<ProductInterface> products, com.callalin.platform.store.billing.Error error);
	}

	/**
	 * Only a purchase list is passed; this callback has no separate error argument.
	 */
	interface IABQueryPurchasesCallback {
		void onResult(List<PurchaseInterface> purchases);
	}

	/**
	 * A failed init reports the raw response code plus a message and a cause string.
	 */
	interface IABInitCallback {
		void onSuccess();

		void onFailedToRequest(int responseCode, String errorMessage, String errorCause);
	}

	interface IABConsumeCallback {
		void onSuccess();

		void onFailed(com.callalin.platform.store.billing.Error state);
	}

	/**
	 * The product is what checkPurchasableProduct looked up; pair it with the error to tell a
	 * missing product from a failed query.
	 */
	interface IABPurchasableProductCallback {
		void onResult(ProductInterface product, com.callalin.platform.store.billing.Error error);
	}

	interface IABPurchaseCallback {
		void onSuccess(PurchaseInterface purchase);

		void onFailed(com.callalin.platform.store.billing.Error state);
	}

	/**
	 * Identifies which store this vendor serves.
	 */
	String getStoreType();

	/**
	 * Releases the vendor's billing resources; call it only once the vendor is no longer used.
	 */
	void dispose();

	/**
	 * Tells whether one purchase may carry a quantity greater than one.
	 */
	boolean isAvailableMultiQuantityPayment();

	/**
	 * @brief getStampIdFromDeveloperPayload
	 * @param developerPayload : stampId가 포함된 developerPayload
	 * @return 없을 경우 빈 값 반환, 있는 경우(예. Quotation 일 때) "999999" 등 반환
	 */
	String getStampIdFromDeveloperPayload(String developerPayload);

	/**
	 * Tells whether a purchase started as a promotion rather than through purchaseProduct.
	 */
	boolean isPromotionPurchase(PurchaseInterface object);
}
