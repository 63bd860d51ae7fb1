/*
 * Subscription-only product data: the billing period, and introductory offers keyed by discount
 * mode, so there is at most one offer per mode.
 */
package com.callalin.platform.store.vendor.interfaces;

import com.callalin.platform.store.billing.model.BillingDiscount;
import com.callalin.platform.store.billing.model.BillingPeriod;

import java.util.Map;

/**
 * @interface
 * @title SubscriptionProductInterface
 * @brief 구독 상품정보
 */
public interface SubscriptionProductInterface {
	BillingPeriod getSubscriptionPeriod();

	Map<BillingDiscount.Mode, BillingDiscount> getSubscriptionIntroductory();
}
