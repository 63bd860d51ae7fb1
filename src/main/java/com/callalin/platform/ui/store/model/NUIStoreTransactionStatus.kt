package com.callalin.platform.ui.store.model

/**
 * 트렌젝션 상태
 * @param Initialized 초기화 완료
 * @param RecoverInitialized 복구 초기화 완료
 * @param VendorChecked 마켓 설정 완료
 * @param ProductInfoChecked 상품 정보 조회 완료
 * @param QuantityChecked 재고 확인 완료
 * @param Issued 주문번호 생성 완료
 * @param UuidRecovered UUID 복구 완료 (미결제 복구)
 * @param VendorPurchased 마켓 결제 완료
 * @param Purchased 넥슨 결제 완료
 * @param PaymentCompleted UI 조작 및 중지 가능
 * @param Finished 종료
 * @param Failed 실패
 * */
enum class NUIStoreTransactionStatus {
    Initialized,
    RecoverInitialized,
    VendorChecked,
    ProductInfoChecked,
    QuantityChecked,
    Issued,
    UuidRecovered,
    VendorPurchased,
    Purchased,
    PaymentCompleted,
    Finished,
    Failed;

    /**
     * Collapses every state into three outcomes: only PaymentCompleted and Finished survive, and
     * every other state, intermediate steps included, reports Failed.
     */
    @Suppress("ComplexMethod")
    fun toFinalStatus(): NUIStoreTransactionFinalStatus {
        // The when is exhaustive without else, so adding a constant forces a choice of final
        // status here.
        return when (this) {
            PaymentCompleted -> NUIStoreTransactionFinalStatus.PaymentCompleted
            Finished -> NUIStoreTransactionFinalStatus.Finished
            Failed,
            Initialized,
            RecoverInitialized,
            VendorChecked,
            ProductInfoChecked,
            QuantityChecked,
            Issued,
            UuidRecovered,
            VendorPurchased,
            Purchased,
            ->
                NUIStoreTransactionFinalStatus.Failed
        }
    }
}
