/*
 * Asks the server whether a community board has a batch notice, using the current session's auth
 * credential and the shared request configuration. The call is queued, so the answer reaches the
 * caller only through the callback and nothing is returned.
 */
package com.callalin.core_ktx.operate.batchnotice

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.operate.request.NXPExistBatchNoticeRequest
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse

class NXPBatchNotice {
    companion object {
        /** fetchBatchNotice
         * [communityId] 게시판 생성시 발급받은 아이디
         * */
        fun fetchBatchNotice(communityId: Long, callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>) {
            // Each call creates its own request manager and passes the response class as the type
            // the callback will receive.
            NXPBoltRequestManager().enqueue(
                NXPExistBatchNoticeRequest(
                    NXToySessionManager.getInstance().authRequestCredential,
                    NXPAuth.getRequestConfiguration(),
                    communityId
                ),
                NXPExistBatchNoticeResponse::class.java,
                callback
            )
        }
    }
}
