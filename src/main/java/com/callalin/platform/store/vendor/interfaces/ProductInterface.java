/*
 * Store-independent view of a product listing: id, type, price as display text, price amount and
 * currency code, title, description, and a JSON form.
 */
package com.callalin.platform.store.vendor.interfaces;

import org.json.JSONObject;

/**
 * @interface
 * @title ProductInterface
 * @brief 스토어 상품정보
 */
public interface ProductInterface {
	String getProductId();

	/**
	 * 스토어의 상품 타입 (예. "inapp", "subs")
	 */
	String getType();

	String getPrice();

	long getPriceAmountMicros();

	String getPriceCurrencyCode();

	String getTitle();

	String getDescription();

	JSONObject toJson();
}
