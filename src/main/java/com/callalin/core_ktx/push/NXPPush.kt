/*
 * Sends push-related requests to the server through NXPPushRequestManager: token registration,
 * click and delivery acks, analytics logs and upstream button actions. Each function builds a
 * request object, creates a new request manager and enqueues the request with NXPEmptyResponse as
 * the expected type, so results arrive later through an NXPNetworkCallback. Only registerPush and
 * sendClickEventAck pass the outcome back to the caller; the others just log it. sendPushLog reads
 * shared app configuration and session state, and skips the request entirely when no analytics
 * host is configured.
 */
package com.callalin.core_ktx.push

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.push.NXPPushRequestManager
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushAckRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushClickRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushLogRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPRegisterTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPUpstreamRequest

object NXPPush {

    /**
     * 푸시 토큰을 서버에 등록합니다.
     * @param pushToken 푸시 토큰 문자열 값입니다.
     * @param npToken NPToken 값입니다. null 이면 문자열 "null" 로 전달됩니다.
     * @param callback 요청의 성공과 실패 여부를 리턴합니다. 실패일 경우 [NXPError] 의 에러를 확인해주세요.
     */
    fun registerPush(
        pushToken: String,
        npToken: String?,
        callback: NXPNetworkCallback<NXPEmptyResponse>
    ) {
        // The service id, country and locale are read from shared singletons at the moment of the
        // call, so values changed afterwards are not part of this request.
        val invsServiceId = NXPApplicationConfigManager.getInstance().serviceId
        val registerTokenRequest = NXPRegisterTokenRequest(
            invsServiceId,
            pushToken,
            npToken.toString(),
            NXToyCommonPreferenceController.getInstance().country,
            NXToyCommonPreferenceController.getInstance().locale
        )
        NXPPushRequestManager().enqueue(
            registerTokenRequest,
            NXPEmptyResponse::class.java,
            callback
        )
    }

    /**
     * Push 클릭 이벤트 발생 시 클릭 로그를 서버에 전송합니다.
     *
     * @param pushId Push ID
     * @param messageId Push 메시지 ID
     * @param callback 요청의 성공과 실패 여부를 리턴합니다. 실패일 경우 [NXPError] 의 에러를 확인해주세요.
     */
    fun sendClickEventAck(
        pushId: String, messageId: String, callback: NXPNetworkCallback<NXPEmptyResponse>? = null
    ) {
        // The wrapping callback logs each outcome before forwarding it, so when the caller passes
        // no callback the result is only logged.
        NXPPushRequestManager().enqueue(
            NXPPushClickRequest(pushId, messageId),
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "sendClickEventAck was successful. response:$response")
                    callback?.onSuccess(response)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendClickEventAck error: ${nxpError.toJsonString()}")
                    callback?.onFailure(nxpError)
                }
            })
    }

    /**
     * The received message map is sent unchanged, and the caller gets no result back, only a debug
     * or error log line.
     */
    fun sendAck(message: Map<String, Any>) {
        NXPPushRequestManager().enqueue(
            NXPPushAckRequest(message),
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handlePushReceiveEvent request was successful. response:$response")
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendAck error:" + nxpError.toJsonString())
                }
            })
    }

    /**
     * The default npsn is the user id of the current valid session as text, or "0" when there is
     * no valid session; it is evaluated again on every call that omits it.
     */
    fun sendPushLog(
        logObject: Map<String, Any>,
        npsn: String = "${NXToySessionManager.getInstance().validSession?.userId ?: 0}",
        message: Map<String, Any>? = null
    ) {
        val analyticsRegionHost = NXPApplicationConfigManager.getInstance().analyticsRegionHost
        // An empty analytics host means no analytics region is configured, so the log is dropped
        // and nothing is enqueued.
        if (analyticsRegionHost.isEmpty()) {
            ToyLog.d(Push.PUSH, "SendPushLog was not proceed due to NexonAnalytics was not set")
            return
        }
        NXPPushRequestManager().enqueue(
            NXPPushLogRequest(logObject, message, npsn),
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handle toyPushLog request was successful. response:$response")
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendPushLog error:" + nxpError.toJsonString())
                }
            }
        )
    }

    /**
     * Sends the tapped button's info together with the original message to the given url; failures
     * are logged under the rich push tag rather than the plain push tag.
     */
    fun sendUpstream(
        url: String, buttonInfo: Map<String, Any>, message: Map<String, Any>
    ) {
        NXPPushRequestManager().enqueue(
            NXPUpstreamRequest(url, buttonInfo, message),
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handleUpstreamAction request was successful. response:$response")
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.RICH_PUSH, "sendUpstream error:" + nxpError.toJsonString())
                }
            }
        )
    }
}
