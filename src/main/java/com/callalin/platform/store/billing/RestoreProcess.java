package com.callalin.platform.store.billing;

import java.util.LinkedList;

/**
 * @see RestoreTransactionsCreator Vendor에서 결제내역을 가져와 transaction 형태로 만든다.
 * @see RestoreTransactionsResolution 생성된 Transaction들을 처리한다.
 * @see RestoreDeliveryCompletion 처리된 결제내역 전달한다.
 * @see RestoreDelivery 서버에서 복구할 결제내역을 받아 delivery한다.
 * @see RestoreSubscriptionTransactionsCreator subscription 타입에 결제내역을 가져와 transaction 형태로 만든다.
 * @see RestoreActivatedSubscriptionSkip 이미 처리된 구독 상품은 skip한다.
 * @see RestoreSubscriptionDeliveryCompletion 결제 완료된 구독 결제내역을 전달한다.
 */
public abstract class RestoreProcess {
    /**
     * Next step in the chain; the completion steps pass null and never call it.
     */
    RestoreProcess next;

    RestoreProcess(RestoreProcess next) {
        this.next = next;
    }

    /**
     * Each step must call next.execute, or its callback, exactly once, even on failure, or the
     * chain stops.
     */
    abstract void execute(LinkedList<Transaction> list);

    interface DeliveryCallback {
        void onDelivery(LinkedList<Transaction> list);
    }
}
