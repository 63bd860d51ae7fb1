/*
 * Implements a sign-in provider that hands authentication to an external app through a deep link
 * and turns its reply into platform credentials. signIn wraps login, which uses the package
 * manager to check that the external app is installed and handles the login scheme, and shows a
 * store popup when it does not. Otherwise login suspends in doNexonPlayLogin, which registers a
 * local broadcast receiver for the result and a process lifecycle observer that treats a return
 * without a result as a cancellation. It then launches the login URI and unregisters both once the
 * coroutine resumes. The remaining plugin methods answer with fixed results.
 */
package com.callalin.platform.ui.auth.provider.nexonplay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.auth.model.NXPProxyProviderAuthenticationInfo
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.util.NUILocaleManager

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

class NUINexonPlay(
    applicationContext: Context
) : NPAuthPlugin(applicationContext), NXPSignIn {

    companion object {
        private const val NEXON_PLAY_LOGIN_URI = "nxappauth://game"
        private const val NEXON_PLAY_BASE_URI = "nexonplay://game"
        private const val NEXON_PLAY_LOGIN_HOST = "nexonplaylogin"

        private const val SERVICE_NAME = "nexonplay"

        private const val KEY_LANDING_URL = "landingUrl"
        private const val KEY_PLATFORM_USER_ID = "platformUserID"
        private const val KEY_CALLBACK_SCHEME = "callbackScheme"
        private const val KEY_GID = "gid"
        private const val KEY_APP_NAME = "appName"
        private const val KEY_APP_ICON_URL ="appIconUrl"
        private const val KEY_LOGIN_TYPE = "loginType"

        private const val NEXON_PLAY_MARKET_URL = "https://play.google.com/store/apps/details?id=com.callalin.nxplay"
    }


    /**
     * Holds the current attempt's receiver so unregisterReceiver can remove it; each
     * doNexonPlayLogin call overwrites it.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Holds the current attempt's lifecycle observer for the same removal step.
     */
    private var lifecycleObserver: NXPProcessLifecycleObserver? = null
    /**
     * Shared between the observer's onResume and onPause: onResume starts the delayed cancel and
     * onPause stops it.
     */
    private var pendingCancelJob: Job? = null


    /**
     * Adapts the plugin-style login callback to the platform listener: a success status becomes
     * proxy authentication info, and any other status becomes an NXPAuthError built from the
     * status and message.
     */
    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity, NPAuthListener { status, statusMsg, bundle ->
            // 로그인 성공
            if (status == AuthErrorCode.Success.value) {
                val id = bundle?.getString(KEY_ID) ?: ""
                val token = bundle?.getString(KEY_ACCESSTOKEN) ?: ""
                // The fallback applies only when the bundle itself is null; a bundle without the
                // key makes getInt return 0.
                val loginType = bundle?.getInt(KEY_LOGIN_TYPE) ?: NXToyLoginType.LoginTypeNotLogined.value
                val email = bundle?.getString(KEY_EMAIL) ?: ""

                // The provider type is fixed to LoginTypeNexonPlay, while the login type reported
                // by the external app goes into the proxy info below.
                val providerAuthenticationInfo = NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeNexonPlay.value, id, token.toCharArray(), email
                )

                val proxyProviderAuthenticationInfo = NXPProxyProviderAuthenticationInfo(providerAuthenticationInfo, NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType))

                // Builds the log payload from the configured service id and the reported login
                // type as a string, for example memtype "5" when loginType is 5.
                var postmanJson = NXPJsonUtil.toJsonString(
                    mapOf(
                        "targettoyserviceid" to NXPApplicationConfigManager.getInstance().serviceId,
                        "memtype" to loginType.toString()
                    )
                )
                NXPNXLog.sendNXLog("TOY_NXPlay_Login_NXPlay_AuthToken_Deliver", postmanJson)

                listener.onSuccess(proxyProviderAuthenticationInfo)
            } else {
                val error = NXPAuthError(
                    status, statusMsg, ""
                )

                listener.onFailure(error)
            }
        })
    }

    /**
     * Runs on the main scope so the dialog and activity launches happen on the UI thread while the
     * result is awaited without blocking.
     */
    override fun login(activity: Activity, listener: NPAuthListener?) {
        MainScope().launch {

            // The base scheme resolves only if the external app is installed, so this check runs
            // first and picks the not-installed message.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(NEXON_PLAY_BASE_URI))
            // 유저의 기기에 설치되어있는지 확인
            if (activity.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                showMoveToMarketPopup(activity, R.string.npres_login_nexonplay_not_installed, listener)
                return@launch
            }

            // The login scheme is checked second, so an installed app that cannot resolve it gets
            // the incompatible-version message instead.
            val intent2 = Intent(Intent.ACTION_VIEW, Uri.parse(NEXON_PLAY_LOGIN_URI))
            // 유저의 기기 넥슨플레이 앱 버전이 로그인을 지원하는지 확인
            if (activity.packageManager.queryIntentActivities(intent2, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
                showMoveToMarketPopup(activity, R.string.npres_login_nexonplay_incompatible_version, listener)
                return@launch
            }

            // 넥슨플레이 인증 실행
            val pair = doNexonPlayLogin(activity)
            // On success the external app's keys are renamed to the plugin keys: requestId becomes
            // KEY_ID, token becomes KEY_ACCESSTOKEN, loginType becomes an Int under
            // KEY_LOGIN_TYPE, and email becomes KEY_EMAIL. A missing key is left out, and signIn
            // then substitutes an empty string.
            if (pair.first == AuthErrorCode.Success.value) { // 성공
                val result = pair.second
                listener?.onResult(pair.first, "", bundleOf().apply {
                    result.getString("requestId")?.let {
                        putString(KEY_ID, it)
                    }
                    result.getString("token")?.let {
                        putString(KEY_ACCESSTOKEN, it)
                    }
                    result.getString("loginType")?.let {
                        // A loginType value that is not numeric makes toInt throw here.
                        putInt(KEY_LOGIN_TYPE, it.toInt())
                    }
                    result.getString("email")?.let {
                        putString(KEY_EMAIL, it)
                    }
                })
            } else { // 실패
                // Every non-success code, including a failed launch or a return without a result,
                // is reported with the localized login-cancel message and an empty bundle.
                listener?.onResult(
                    pair.first,
                    NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel),
                    Bundle.EMPTY
                )
            }
        }
    }

    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, "not supported", Bundle.EMPTY)
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, "not supported", Bundle.EMPTY)
    }

    override fun getFriends(applicationContext: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        // Reports this fixed status code with no paging and no friend list.
        listener?.onResult(90200, "not supported", false, null)
    }

    /**
     * Reports success with an empty access token.
     */
    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, "", Bundle().apply {
            putString(NPAuthPlugin.KEY_ACCESSTOKEN, "")
        })
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value, "", null)
    }

    /**
     * Always reports a connection, whatever the session state.
     */
    override fun isConnected(): Boolean {
        return true
    }

    override fun getServiceName(): String {
        return SERVICE_NAME
    }

    override fun getProviderCode(): Int {
        return NXToyLoginType.LoginTypeNexonPlay.value
    }


    /**
     * Returns the status code paired with the result bundle: Success with the external app's
     * bundle, or UserCancel with an empty bundle when the result is an error, the user came back
     * without one, or the launch threw.
     */
    private suspend fun doNexonPlayLogin(activity: Activity): Pair<Int, Bundle> {

        //1. 동기 플로우를 위해서 suspentCancellableCoroutine 를 사용.
        val pair = suspendCancellableCoroutine<Pair<Int, Bundle>> { continuation ->
            // 넥슨플레이 로그인 결과 처리를 위해 BroadcastReceiver를 등록합니다.
            broadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    ToyLog.dd("onReceive Result by broadcast receiver when doNexonPlayLogin.")
                    val result = getLoginResult(intent)

                    if(result != null) {
                        continuation.safeResume(Pair(AuthErrorCode.Success.value, result))
                    } else {
                        continuation.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                    }
                }
            }
            // Any sender of the result must broadcast through LocalBroadcastManager with this
            // class's canonical name as the action, or the receiver never fires.
            val localBroadcastManager: LocalBroadcastManager = LocalBroadcastManager.getInstance(activity)
            localBroadcastManager.registerReceiver(
                broadcastReceiver!!,
                IntentFilter(NUINexonPlay::class.java.canonicalName)
            )

            //2. 앱 복귀 시 취소 처리를 위해 프로세스 생명주기 옵저버를 등록.
            lifecycleObserver = object : NXPProcessLifecycleObserver {
                override fun onResume() {
                    ToyLog.dd("onResume when doNexonPlayLogin.")
                    // 결과 없이 앱으로 돌아오면 500ms 후 UserCancel 로 처리해요. 그 전에 onPause 가 오면 취소돼요.
                    pendingCancelJob = MainScope().launch {
                        delay(500)
                        continuation.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
                    }
                }

                override fun onPause() {
                    ToyLog.dd("onPause when doNexonPlayLogin.")
                    // A pause inside the window means the app went to the background again before
                    // the timer ran out, so the pending cancel is dropped.
                    pendingCancelJob?.cancel()
                    pendingCancelJob = null
                }
            }
            NXPProcessLifecycleCallbackManager.getInstance().addProcessLifecycleObserver(lifecycleObserver as NXPProcessLifecycleObserver)

            val uri: Uri = createNexonPlayLoginUri()
            ToyLog.dd("NexonPlay Login Uri = $uri")

            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The observer and receiver are registered before the launch, so a fast reply or
            // return is not missed.
            try {
                activity.startActivity(intent)
            } catch (e: Exception) {
                ToyLog.dd("NUINexonPlayLoginActivity startActivity() Fail, hashcode: ${hashCode()}, error: ${e.message}")
                continuation.safeResume(Pair(AuthErrorCode.UserCancel.value, bundleOf()))
            }
        }

        // Runs only after the coroutine resumes, so the receiver and observer stay registered for
        // the whole wait.
        unregisterReceiver(activity)
        return pair
    }

    private fun unregisterReceiver(activity: Activity) {
        broadcastReceiver?.let {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(it)
        }

        lifecycleObserver?.let {
            NXPProcessLifecycleCallbackManager.getInstance().removeProcessLifecycleObserver(it)
        }
    }
    /**
     * Returns null when the intent, its bundle extra, or a false error flag is missing in that
     * order, and getBoolean treats a missing error key as false.
     */
    private fun getLoginResult(intent: Intent?): Bundle? {
        val nexonPlayResultBundle = intent?.getBundleExtra("bundle")?:return null

        val isError = nexonPlayResultBundle.getBoolean("error")

        if(isError) {
            return null
        }

        return nexonPlayResultBundle
    }
    /**
     * Adds the landing target, current platform user id, callback scheme, service id, app name and
     * icon URL as query parameters on the login URI.
     */
    private fun createNexonPlayLoginUri(): Uri {
        val sb = Uri.parse(NEXON_PLAY_LOGIN_URI).buildUpon()
        sb.appendQueryParameter(KEY_LANDING_URL, "appauth")

        val platformUserID = findCurrentPlatformUserId()
        sb.appendQueryParameter(
            KEY_PLATFORM_USER_ID, if(platformUserID == null) "" else platformUserID
        )

        sb.appendQueryParameter(
            KEY_CALLBACK_SCHEME, NXToyCommonPreferenceController.getInstance().appId + ".nexonplaylogin"
        )
        sb.appendQueryParameter(KEY_GID, NXPApplicationConfigManager.getInstance().serviceId)
        sb.appendQueryParameter(
            KEY_APP_NAME,
            NXApplicationUtil.getApplicationName(applicationContext)
        )
        sb.appendQueryParameter(
            KEY_APP_ICON_URL,
            NXPService.getAppAppAuthLoginIconUrl()
        )

        return sb.build()
    }
    /**
     * Each way of closing the dialog reports exactly one result: confirm reports
     * CanceledDueToNexonPlayAppInstall with the retry message, while the cancel button and
     * dismissal both report CanceledNexonPlayAppInstall.
     */
    private fun showMoveToMarketPopup(activity: Activity, @StringRes stringResourceId: Int, listener: NPAuthListener?) {
        val context = NUILocaleManager.localizedContext(applicationContext)
        val message = context.getString(stringResourceId)

        val alertDialog = NUIAlertDialog(activity).apply {
            setMessage(message);
            setPositiveButton(context.getString(R.string.confirm)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(NEXON_PLAY_MARKET_URL)
                // Pinning the intent to the store package means a device without it throws on
                // launch, which is caught below.
                intent.setPackage("com.android.vending")

                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ToyLog.d(Authentication.AUTHENTICATION, "Failed to start NexonPlay market page. error:$e")
                }

                // The listener is called even when the store page could not be opened.
                listener?.onResult(
                    AuthErrorCode.CanceledDueToNexonPlayAppInstall.value,
                    context.getString(R.string.npres_retry_signin_message),
                    Bundle.EMPTY
                )
            }
            setNegativeButton(context.getString(R.string.npres_cancel)) {
                listener?.onResult(
                    AuthErrorCode.CanceledNexonPlayAppInstall.value,
                    context.getString(R.string.npres_logincancel),
                    Bundle.EMPTY
                )
            }
            setOnCancelListener {
                listener?.onResult(
                    AuthErrorCode.CanceledNexonPlayAppInstall.value,
                    context.getString(R.string.npres_logincancel),
                    Bundle.EMPTY
                )
            }

        }
        alertDialog.show()

    }

    private fun findCurrentPlatformUserId(): String? {
        val currentSession = NXToySessionManager.getInstance().validSession ?: return null
        // A serial number of 0 or below counts as no user, so 0 yields null.
        val nexonSn = currentSession.nexonSn.takeIf { it > 0 }

        return if (nexonSn != null) return nexonSn.toString() else null
    }
}
