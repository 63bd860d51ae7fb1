/*
 * Store-independent view of one purchase: its product, time, state, quantity and payload, the raw
 * JSON and signature, the consume token, and the receipt text sent to the server.
 */
package com.callalin.platform.store.vendor.interfaces;

import org.json.JSONObject;

/**
 * @interface
 * @title PurchaseInterface
 * @brief 스토어 구매내역
 */
public interface PurchaseInterface {
	String getPackageName();

	String getProductId();

	long getPurchaseTime();

	int getPurchaseState();

	int getQuantity();

	String getDeveloperPayload();

	String getOriginalJson();

	String getSignature();

	/**
	 * 소모 또는 확인처리에 쓰는 토큰
	 */
	String getConsumeToken();

	JSONObject toJson();

	/**
	 * 서버에 영수증으로 보내는 구매 데이터
	 */
	String getPurchaseData();
}
