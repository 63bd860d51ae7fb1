package com.callalin.core_ktx.policy

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.NXPPutFundsSettlementPolicyResponse

object NXPFundsSettlement {
    /**
     * 정산 정책을 등록합니다.
     * 
     * @param mcc 이동통신사 국가코드(Mobile Country Code)
     * @param mnc 이동통신사 네트워크코드(Mobile Network Code)
     * @param birth 생년 정보
     * @param listener 정책 등록에 대한 성공 여부 리스너
     */
    fun putFundsSettlementPolicy(
        mcc: Int,
        mnc: Int,
        birth: String,
        listener: NXPNetworkCallback<NXPPutFundsSettlementPolicyResponse>
    ) {
        // A new request manager is built on every call, so no request state is shared between
        // calls.
        val boltRequestManager = NXPBoltRequestManager()
        // Enqueue returns at once; the outcome reaches only the listener, and the session
        // credential is read when the call is made.
        boltRequestManager.enqueue(
            NXPPutFundsSettlementPolicyRequest(
                NXToySessionManager.getInstance().authRequestCredential,
                NXPAuth.getRequestConfiguration(),
                mcc,
                mnc,
                birth
            ),
            NXPPutFundsSettlementPolicyResponse::class.java,
            listener
        )
    }
}
