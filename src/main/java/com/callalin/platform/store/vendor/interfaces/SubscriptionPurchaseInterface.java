package com.callalin.platform.store.vendor.interfaces;

/**
 * @interface
 * @title SubscriptionPurchaseInterface
 */
public interface SubscriptionPurchaseInterface {

	/**
	 * 서브 스크립션을 종료하지 않고 다음 단계로 넘어가는 이름
	 * @return
	 */
	boolean isAutoRenewing();

	/**
	 * 구독할 때의 원본 주문 ID입니다. 자동 갱신 기능이 켜져 있는 경우에 이 값은 최신 갱신에 대해 변경 될 수 있으므로 변경되지 않습니다.
	 * @return
	 */
	String getOriginalId();

	/**
	 * 확인 상태를 반환합니다.
	 * @return
	 */
	boolean isAcknowledged();
}
