/*
 * Provides static entry points for operating-policy UI: a batch notice dialog, the batch notice
 * server URI, a batch notice fetch, and user consent popups and state calls. Batch notice calls
 * hand off to NUIBatchNoticeDialog or NXPBatchNotice. The URI is built from the configured
 * BatchNotice server URL, the service id and the device locale. User consent calls first read the
 * current valid session: the popup reports an error without one, the list dialog is skipped, and
 * get/set send an empty user id. Popup failures become NUIError through
 * getUserConsentStateErrorResult.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse
import com.callalin.core_ktx.core.networking.rpcs.operate.response.NXPExistBatchNoticeResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.operate.batchnotice.NXPBatchNotice
import com.callalin.core_ktx.operate.userconsent.NXPUserConsent
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 운영 정책 노출을 위한 기능을 제공한다.
 */
class NUIOperate {
    companion object {
        const val BATCH_NOTICE_SCREEN_NAME = "batch_notice"
        /**
         * Always the first path segment that getBatchNoticeUri adds, ahead of any urlPath.
         */
        const val PATH_BATCH_NOTICE_VIEW = "batch-notice"
        const val PATH_BATCH_NOTICE_LIST = "list"
        /**
         * Fragment tag passed to showDialog for the batch notice dialog.
         */
        const val BATCH_NOTICE_TAG = "NUIBatchNoticeDialog"

        /**
         * 액티비티를 사용해서 배치공지 페이지 호출.
         *
         * @param activity 배치공지 View를 보여줄 Activity.
         * @param closeCallback 배치공지 View가 닫힌 후 호출될 콜백.
         */
        fun showBatchNotice(
            activity: Activity,
            closeCallback: (String?, Int) -> Unit,
        ) {
            val dialog = NUIBatchNoticeDialog.newInstance()
            // The listener is attached before the dialog is shown, so the callback is already set
            // when the dialog closes.
            dialog.setCloseListener(closeCallback)
            dialog.showDialog(activity, BATCH_NOTICE_TAG)
        }

        /**
         * 배치 공지 서버 정보를 가져온다.
         *
         * @param urlPath 추가할 경로. (null 또는 빈 값이면 추가하지 않음)
         * @param communityId 커뮤니티 식별자
         * @return 배치 공지 서버 정보
         */
        fun getBatchNoticeUri(urlPath: String? = null, communityId: String? = null): Uri {
            val serverUrl: String = NXPApplicationConfigManager.getInstance()
                .getServerURL(NXPApplicationConfigInterface.ServerType.BatchNotice)

            val gid: String = NXPApplicationConfigManager.getInstance().serviceId
            val locale = NXPDevice.getLocale().localeCode

            // Example: for server URL S, urlPath "list" and communityId "7", the result is
            // S/batch-notice/list?gid=G&locale=L&commId=7. Here G is the service id and L is the
            // device locale code.
            val builder = Uri.parse(serverUrl)
                .buildUpon()
                .appendPath(PATH_BATCH_NOTICE_VIEW)

            // The "== true" test treats null and "" alike, so neither adds a segment. appendPath
            // encodes the value as a single segment, so a "/" inside urlPath is escaped rather
            // than split.
            if (urlPath?.isNotEmpty() == true) {
                builder.appendPath(urlPath)
            }

            // gid and locale are always added, in this order, after the path segments.
            builder.appendQueryParameter("gid", gid)
                .appendQueryParameter("locale", locale)

            // commId is optional. A null or empty communityId leaves it out of the query.
            if (communityId?.isNotEmpty() == true) {
                builder.appendQueryParameter("commId", communityId)
            }

            return builder.build()
        }

        /**
         * 활성화된 배치 공지 정보를 가져온다.
         *
         * @param communityId 커뮤니티 식별자
         * @param callback 조회 결과 콜백
         */
        fun fetchBatchNotice(communityId: Long, callback: NXPNetworkCallback<NXPExistBatchNoticeResponse>) {
            // Pure pass-through. How and on which thread the callback is invoked is left to
            // NXPBatchNotice.
            NXPBatchNotice.fetchBatchNotice(communityId, callback)
        }

        //region UserConsent
        /**
         * 유저 컨센트 사용자 동의 창을 띄운다.
         *
         * @param activity [Activity]
         * @param placementCode 고객 정보 수집 페이지 코드값
         * @param userConsentStateCallback 유저 컨센트 결과 콜백
         * @param failedCallback error 콜백
         */
        fun showUserConsentPopup(
            activity: Activity,
            placementCode: String,
            userConsentStateCallback: (userConsentState: Int, lastUpdateDate: String) -> Unit,
            failedCallback: (error: NUIError) -> Unit
        ) {

            // The session is read once here. The userId sent later in the coroutine comes from
            // this snapshot.
            val session = NXToySessionManager.getInstance().validSession
            val dispatcher = Dispatchers.Main

            // Without a valid session, the failure is reported at once as an auth-not-valid error
            // with a localized message. No request is made.
            if (session == null) {
                val error = NUIError(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    NUILocaleManager
                        .localizedContext(activity.applicationContext)
                        .getString(R.string.npres_get_userinfo_fail),
                    ""
                )
                failedCallback.invoke(error)
                return
            }

            // Runs on the Main dispatcher, so creating the dialog and invoking either callback
            // happen on the main thread after the suspend call returns.
            CoroutineScope(dispatcher).launch {
                val popupInfoResult =
                    NXPUserConsent.getConsentPopupInfo(
                        NXPApplicationConfigManager.getInstance().serviceId,
                        placementCode,
                        session.userId,
                        NXPDevice.getCountry().countryCode,
                        NXPDevice.getLocale().localeCode
                    )

                popupInfoResult.onSuccess {
                    // 이미 동의 여부를 응답한 유저
                    if (it.result.agreementStatus.value > NXPUserConsentAgreementStatus.None.value) {
                        userConsentStateCallback.invoke(
                            it.result.agreementStatus.value,
                            it.result.agreedAt ?: ""
                        )
                    } else {
                        // The dialog receives the popup info as a JSON string. "{}" is used if
                        // serialization yields null.
                        val data = NXPJsonUtil.toJsonString(it.result) ?: "{}"

                        val dialog = NUIUserConsentDialog.newInstance(
                            activity,
                            data
                        )

                        // Both callbacks are set before showDialog so the dialog can report the
                        // user's choice or an error.
                        dialog.userConsentStateCallback = userConsentStateCallback
                        dialog.failedCallback = failedCallback
                        dialog.showDialog(activity, "NUIUserConsentDialog")
                    }
                }

                popupInfoResult.onFailure {
                    // The failure is treated as NXPError and mapped to NUIError, so a 401 reaches
                    // the caller as an auth error.
                    failedCallback.invoke(getUserConsentStateErrorResult(activity.applicationContext, it as NXPError))
                }
            }
        }

        /**
         * 유저 컨센트 사용자 동의 내역 팝업 Dialog
         *
         * @param activity [Activity]
         * @param title 팝업 Title
         * @param meta 팝업 내용
         */
        fun showUserConsentList(activity: Activity, title: String, meta: String) {
            val session = NXToySessionManager.getInstance().validSession

            // Without a valid session, nothing is shown and no callback exists to report it.
            if (session != null) {
                val dialog = NUIUserConsentListDialog.newInstance(
                    activity,
                    title,
                    meta
                )
                dialog.showDialog(activity, "NUIUserConsentListDialog")
            }
        }

        /**
         * 유저 컨센트 사용자 동의 상태를 조회한다.
         *
         * @param placementCode 고객 정보 수집 페이지 코드값
         */
        suspend fun getUserConsentState(placementCode: String): Result<NXPUserConsentResponse> {
            // With no valid session, the user id is "", and the request is still sent with it.
            val userId = NXToySessionManager.getInstance().validSession?.userId ?: ""

            return NXPUserConsent.getUserConsent(
                NXPApplicationConfigManager.getInstance().serviceId,
                userId,
                placementCode
            )
        }

        /**
         * 유저 컨센트 사용자 동의 상태를 변경한다.
         *
         * @param placementCode 고객 정보 수집 페이지 코드값
         * @param isConsent 사용자 동의 여부
         */
        suspend fun setUserConsentState(
            placementCode: String,
            isConsent: Boolean
        ): Result<NXPUserConsentResponse> {
            // As in getUserConsentState, a missing session sends "" as the user id.
            val userId = NXToySessionManager.getInstance().validSession?.userId ?: ""

            return NXPUserConsent.sendUserConsent(
                NXPApplicationConfigManager.getInstance().serviceId,
                userId,
                placementCode,
                isConsent
            )
        }

        /**
         * Exception 정의 처리 메소들.
         *
         * @return NUIError 객체를 반환.
         */
        fun getUserConsentStateErrorResult(context: Context, error: NXPError): NUIError {
            // HTTP 401 is replaced by the auth-not-valid code and a localized message, with an
            // empty detail, matching the no-session error in showUserConsentPopup.
            if (error.errorCode == HTTP_UNAUTHORIZED) {
                return NUIError(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    NUILocaleManager
                        .localizedContext(context)
                        .getString(R.string.npres_get_userinfo_fail),
                    ""
                )
            }

            // Any other error passes its code through unchanged. A null text or detail becomes "".
            return NUIError(
                error.errorCode,
                error.errorText ?: "",
                error.errorDetail ?: ""
            )
        }
        //endregion
    }
}
