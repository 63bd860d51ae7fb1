/*
 * Bridges the lambda-based NUICommunity screen and alarm-count calls to the listener interfaces
 * that callers pass in. showCommunity stores the caller's listeners in companion fields and hands
 * fixed lambdas to NUICommunity. Those lambdas look up the stored listeners when events arrive.
 * Close and failure events clear the banner, close and failure listeners, while the alarm callback
 * clears only its own listener. Because the fields are shared statics, a second call made before
 * the first result arrives replaces the earlier listeners.
 */
package kr.co.callalin.npaccount.community

import android.app.Activity
import android.content.Context

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIDialogFragment
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.result.NXPCommunityAlarmInfoResult
import kr.co.callalin.npaccount.listener.NPBannerClickListener
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.npaccount.listener.NXPCommunityAlarmInfoListener
import kr.co.callalin.toy.listener.NPListener

class NPCommunity {
    companion object {

        /**
         * These fields keep their listener until clearListeners or the alarm callback sets them to
         * null, so they outlive any single screen instance.
         */
        private var bannerClickListener: NPBannerClickListener? = null
        private var closeListener: NPCloseListener? = null
        private var failedListener: NPListener? = null
        private var alarmInfoListener: NXPCommunityAlarmInfoListener? = null

        /**
         * The lambda reads the field when it is invoked, not when it is created, so clicks go to
         * whichever banner listener is stored at that moment.
         */
        private val bannerClickCallback: ((meta: String) -> Unit) = {
            bannerClickListener?.onClickBanner(it)
        }

        /**
         * The listeners are dropped only after onClose runs, so banner clicks arriving after the
         * close reach nothing.
         */
        private val closeCallback: ((screenName: String, requestTag: Int) -> Unit) = { screenName, requestTag ->
            closeListener?.onClose(
                NXToyCloseResult().apply {
                    this.screenName = screenName
                    this.requestTag = requestTag
                }
            )
            clearListeners()
        }

        /**
         * A non-null error produces a result with its code, text and detail. Otherwise the default
         * result gets the new-record count. The listener is then nulled, so each stored listener
         * receives at most one result.
         */
        private val alarmInfoCallback: ((newRecordNum: Int, error: NXPError?) -> Unit) = { newRecordNum, error ->
            val result = error?.let {
                NXPCommunityAlarmInfoResult(
                    it.errorCode,
                    it.errorText,
                    it.errorDetail
                )
            } ?: NXPCommunityAlarmInfoResult().apply {
                this.result.newRecordNum = newRecordNum
            }

            alarmInfoListener?.onResult(result)
            alarmInfoListener = null
        }

        /**
         * This is built per call so that getErrorText can localize with the context captured here.
         */
        private fun failedCallback(context: Context): ((error: NXPError) -> Unit) = {
            failedListener?.onResult(
                NXToyResult().apply {
                    // If the error code is 3, the reported code is COMMUNITY_NOT_AVAILABLE's code
                    // plus 3.
                    errorCode = convertForClientErrorCode(it)
                    errorText = getErrorText(context, it)
                    // A null detail is reported as an empty string.
                    errorDetail = it.errorDetail ?: ""
                    requestTag = NXToyRequestTag.ShowCommunity.value
                }
            )
            clearListeners()
        }

        private fun clearListeners() {
            bannerClickListener = null
            closeListener = null
            failedListener = null
        }

        private fun convertForClientErrorCode(error: NXPError): Int {
            // Codes below 100 are offset into the community-unavailable range. Codes of 100 or
            // more pass through unchanged.
            return if (error.errorCode < 100) {
                NXToyErrorCode.COMMUNITY_NOT_AVAILABLE.code + error.errorCode
            } else {
                error.errorCode
            }
        }

        private fun getErrorText(context: Context, error: NXPError): String {
            // An invalid-auth error is shown as the localized user-info-failure message instead of
            // the error's own text.
            return if (error.errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code) {
                NUILocaleManager.localizedContext(context).getString(R.string.npres_get_userinfo_fail)
            } else {
                error.errorText.toString()
            }
        }

        /**
         * 커뮤니티 화면 표시
         *
         * @param activity ui 표시에 필요한 액티비티
         * @param bannerClickListener 배너 클릭 리스너
         * @param closeListener 커뮤니티 화면 닫힘 이벤트 리스너
         * @param failedListener 커뮤니티 화면 열기 실패 리스너
         */
        fun showCommunity(
            activity: Activity,
            bannerClickListener: NPBannerClickListener?,
            closeListener: NPCloseListener?,
            failedListener: NPListener?
        ) {
            // Delegates with an empty meta map and no dialog-shown callback.
            showCommunity(activity, mapOf(), bannerClickListener, closeListener, failedListener)
        }

        /**
         * 커뮤니티 화면 표시
         *
         * @param activity ui 표시에 필요한 액티비티
         * @param meta ui 표시를 위한 추가 메타. 기본적으로 사용할 필요는 없다.
         * @param bannerClickListener 배너 클릭 리스너
         * @param closeListener 커뮤니티 화면 닫힘 이벤트 리스너
         * @param failedListener 커뮤니티 화면 열기 실패 리스너
         */
        @JvmOverloads
        fun showCommunity(
            activity: Activity,
            meta: Map<String, String>,
            bannerClickListener: NPBannerClickListener?,
            closeListener: NPCloseListener?,
            failedListener: NPListener?,
            onDialogShowed: ((dialogFragment: NUIDialogFragment) -> Unit)? = null
        ) {
            // The listeners are stored before the screen is requested, so callbacks fired during
            // the request find them.
            this.bannerClickListener = bannerClickListener
            this.closeListener = closeListener
            this.failedListener = failedListener

            NUICommunity.showCommunity(
                activity = activity,
                metaData = meta,
                bannerClickListener = bannerClickCallback,
                closeListener = closeCallback,
                failedListener = failedCallback(activity.applicationContext),
                onDialogShowed = onDialogShowed
            )
        }

        /**
         * 커뮤니티 도착한 새소식 갯수 정보 반환
         *
         */
        fun getCommunityAlarmInfo(activity: Activity, listener: NXPCommunityAlarmInfoListener) {
            // This overwrites any pending listener, so an earlier request's result would go to
            // this new listener.
            alarmInfoListener = listener

            NUICommunity.getCommunityAlarmInfo(activity.applicationContext, alarmInfoCallback)
        }
    }
}
