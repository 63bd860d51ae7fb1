/*
 * Adapts the Naver NidOAuth SDK to the app's NPAuthPlugin, NXPSignIn and NXPOAuth contracts.
 * Construction starts SDK initialization with client credentials from NXPApplicationConfigManager.
 * Each public entry point except getFriends and isConnected checks isInitialized first. If it is
 * not set, the entry point reruns initialization and calls itself again once that succeeds, or
 * reports a failure code if it fails. Login asks the SDK to sign in, then fetches the profile and
 * packs a Bearer-prefixed access token, id and email into a Bundle, which signIn turns into
 * NXPProviderAuthenticationInfo. Login and token-refresh results are posted to the main thread
 * through mainScope, while logout, profile and token lookups call the listener on whatever thread
 * the SDK callback or the caller uses.
 */
package com.callalin.platform.ui.auth.provider.naver

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.navercorp.nid.NidOAuth
import com.navercorp.nid.core.data.datastore.NidOAuthInitializingCallback
import com.navercorp.nid.core.data.errorcode.NidOAuthErrorCode
import com.navercorp.nid.oauth.domain.enum_.NidOAuthLoginState
import com.navercorp.nid.oauth.util.NidOAuthCallback
import com.navercorp.nid.profile.domain.vo.NidProfile
import com.navercorp.nid.profile.util.NidProfileCallback
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.auth.NXPOAuth
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

/**
 * Carries one piece of mutable state, isInitialized, plus a main-thread coroutine scope used to
 * deliver results.
 */
class NUINaver(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn, NXPOAuth {
    /**
     * Written only by the SDK initialization success callback and read by every entry point, which
     * may run on another thread, so it is volatile. No shown code resets it to false.
     */
    @Volatile
    private var isInitialized = false

    override fun getServiceName(): String = SERVICE_NAME

    override fun getProviderCode(): Int = NXToyLoginType.LoginTypeNaver.value


    /**
     * On the first call before initialization, login reruns initialization and then calls itself
     * again. Only the requestLogin path posts results through mainScope; an initialization failure
     * calls the listener directly.
     */
    override fun login(activity: Activity, listener: NPAuthListener?) {
        if (!isInitialized) {
            // The first lambda is the onFailure argument and the trailing lambda is onReady.
            initialize(activity, {
                listener?.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code, "", null)
            }) {
                login(activity, listener = listener)
            }
            return
        }

        // A successful SDK login is not reported yet; the profile is fetched first, so the caller
        // receives the id, email and token together.
        requestLogin(activity, object : NidOAuthCallback {
            // 로그인 결과를 메인 스레드에서 dispatch
            private fun dispatchResult(
                resultCode: Int,
                description: String,
                data: Bundle?,
            ) {
                // The scope uses a SupervisorJob, so one failed listener coroutine does not cancel
                // later dispatches.
                mainScope.launch { listener?.onResult(resultCode, description, data) }
            }

            override fun onSuccess() {
                ToyLog.dd("NidOAuth requestLogin onSuccess")
                // 로그인 완료시 유저프로필 조회
                getUserInfo(activity) { resultCode, resultDesc, data ->
                    if (NXToyErrorCode.SUCCESS.code != resultCode) {
                        ToyLog.e(
                            Authentication.AUTHENTICATION,
                            "Naver getUserInfo failed when login. resultCode: $resultCode, errorDetail: $resultDesc",
                        )
                        dispatchResult(NXToyErrorCode.NAVERCHN_LOGIN_FAILED.code, "", null)
                        return@getUserInfo
                    }
                    // 유저프로필 조회 성공시
                    dispatchResult(NXToyErrorCode.SUCCESS.code, "", data)
                }
            }

            override fun onFailure(errorCode: String, errorDesc: String) {
                ToyLog.dd("NidOAuth requestLogin onFailure errorCode:$errorCode, errorDesc:$errorDesc")
                // 로그인 실패 타입
                val errorDetail = "naver errcode: $errorCode, errdesc: $errorDesc"
                // An explicit cancel and a server-side access denial are both reported to the
                // caller as a user cancel.
                if (errorCode == NidOAuthErrorCode.CLIENT_USER_CANCEL.code ||
                    errorCode == NidOAuthErrorCode.SERVER_ERROR_ACCESS_DENIED.code
                ) { // 사용자 로그인 취소
                    dispatchResult(NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.code, errorDetail, null)
                } else if (errorCode == NidOAuthErrorCode.ACTIVITY_IS_SINGLE_TASK.code) {
                    dispatchResult(NXToyErrorCode.NAVERCHN_FORCE_DESTROYED.code, errorDetail, null)
                } else { // 로그인 실패
                    dispatchResult(NXToyErrorCode.NAVERCHN_LOGIN_FAILED.code, errorDetail, null)
                }
            }
        })
    }

    /**
     * Every path here reports SUCCESS: a null context, failed initialization, SDK logout success
     * and SDK logout failure. Callers cannot tell from the result whether the SDK session was
     * actually cleared.
     */
    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        if (!isInitialized) {
            initialize(applicationContext, {
                ToyLog.e(Authentication.AUTHENTICATION, "NidOAuth logout: skipped, initialization not ready.")
                listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
            }) {
                logout(applicationContext, listener = listener)
            }
            return
        }

        NidOAuth.logout(object : NidOAuthCallback {
            /**
             * 로그아웃 성공
             */
            override fun onSuccess() {
                // 로그아웃 성공
                listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
            }

            /**
             * 로그아웃 실패
             * @param errorCode 에러 코드
             * @param errorDesc 에러 메시지
             */
            override fun onFailure(errorCode: String, errorDesc: String) {
                // 로그아웃 실패시 성공처리함.
                ToyLog.e(
                    Authentication.AUTHENTICATION,
                    "NidOAuth logout onFailure errorCode:$errorCode, errorDesc:$errorDesc",
                )
                listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
            }
        })
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        if (!isInitialized) {
            initialize(applicationContext, {
                listener?.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code, "", null)
            }) {
                getUserInfo(applicationContext, listener = listener)
            }
            return
        }

        // This is checked locally before any network call, so a missing or stale session returns
        // NAVERCHN_TOKEN_EXPIRED at once.
        if (isConnected().not()) {
            listener?.onResult(NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code, "", null)
            return
        }

        NidOAuth.getUserProfile(object : NidProfileCallback<NidProfile> {
            /**
             * 유저프로필 조회 성공
             * @param result API를 수행하는데 자주 사용되는 결과값
             */
            override fun onSuccess(result: NidProfile) {
                ToyLog.dd("NidOAuth getUserProfile onSuccess result:$result")
                // A profile response can arrive through onSuccess and still be invalid; that case
                // is reported as an expired token, with the SDK error code and description joined
                // by a space.
                if (!result.isValid) {
                    // 토큰 갱신 필요
                    listener?.onResult(
                        NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code,
                        "${result.error.code} ${result.errorDescription}",
                        null,
                    )
                    return
                }
                // 유저 프로필 Nullable DTO
                val profile = result.profile
                // 유저프로필 조회 성공처리 - 필요한 파라미터 앱에서 사용할수 있도록 전달
                listener?.onResult(
                    NXToyErrorCode.SUCCESS.code,
                    "",
                    Bundle().apply {
                        // The token is read from NidOAuth when the callback runs, not from the
                        // profile. For a token "abc" the value is "Bearer abc"; a null token
                        // yields just "Bearer ". KEY_ID and KEY_EMAIL are null when profile is
                        // null.
                        putString("KEY_ACCESSTOKEN", "${BEARER_AUTHENTICATION_PREFIX}${NidOAuth.getAccessToken().orEmpty()}")
                        putString("KEY_ID", profile?.id)
                        putString("KEY_EMAIL", profile?.email)
                    },
                )
            }

            /**
             * 유저프로필 조회 실패
             * @param errorCode 에러 코드
             * @param errorDesc 에러 메시지
             */
            override fun onFailure(errorCode: String, errorDesc: String) {
                // 토큰만료
                listener?.onResult(
                    NXToyErrorCode.NAVERCHN_TOKEN_EXPIRED.code,
                    "$errorCode $errorDesc",
                    null,
                )
            }
        })
    }

    /**
     * Reads the locally stored token only and makes no network call or refresh. A null or empty
     * token gives NAVERCHN_GET_TOKEN_FAILED.
     */
    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        if (!isInitialized) {
            initialize(applicationContext, {
                listener?.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code, "", null)
            }) {
                getAccessToken(applicationContext, listener = listener)
            }
            return
        }

        val accessToken = NidOAuth.getAccessToken()
        if (accessToken.isNullOrEmpty()) {
            listener?.onResult(NXToyErrorCode.NAVERCHN_GET_TOKEN_FAILED.code, "", null)
        } else {
            // 토큰 조회 성공
            listener?.onResult(
                NXToyErrorCode.SUCCESS.code,
                "",
                Bundle().apply { putString("KEY_ACCESSTOKEN", "$BEARER_AUTHENTICATION_PREFIX$accessToken") },
            )
        }
    }

    /**
     * 친구 목록 조회는 지원하지 않음
     */
    override fun getFriends(applicationContext: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        // Answers at once, without checking initialization, with the code 90200 and "not
        // supported".
        listener?.onResult(90200, "not supported", false, null)
    }

    /**
     * Callback form of isConnected. Unlike isConnected it initializes the SDK first if needed,
     * then reports SUCCESS only when the SDK state is OK.
     */
    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        if (!isInitialized) {
            initialize(applicationContext, {
                listener?.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code, "", null)
            }) {
                isConnect(applicationContext, listener = listener)
            }
            return
        }

        if (NidOAuth.getState() == NidOAuthLoginState.OK) {
            listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
        } else {
            listener?.onResult(NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code, "", null)
        }
    }

    /**
     * Never starts initialization, so it returns false until an initialization has succeeded, even
     * if a session exists on disk.
     */
    override fun isConnected(): Boolean {
        return if (!isInitialized) {
            false
        } else {
            NidOAuth.getState() == NidOAuthLoginState.OK
        }
    }

    /**
     * Guards NidOAuth.requestLogin against SDK states where login cannot start. These two states
     * fail through the same callback, so login's onFailure sorts them by error code like any other
     * SDK error.
     */
    private fun requestLogin(
        context: Context,
        callback: NidOAuthCallback,
    ) {
        when (NidOAuth.getState()) {
            NidOAuthLoginState.NEED_INIT -> {
                callback.onFailure(
                    NidOAuthErrorCode.SDK_IS_NOT_INITIALIZED.code,
                    "Need to call NidOAuth.initialize(context, clientId, clientSecret, clientName, callback) first.",
                )
            }
            NidOAuthLoginState.OAUTH_DATA_INITIALIZING -> {
                callback.onFailure(
                    NidOAuthErrorCode.SDK_EXECUTION_ERROR.code,
                    "SDK is initializing. Please wait a moment.",
                )
            }
            else -> {
                NidOAuth.requestLogin(context, callback)
            }
        }
    }

    /**
     * Wraps login. A non-success code becomes NXPAuthError with an empty third field. If data is
     * null, the id, token and email are all null; a missing token key defaults to "".
     */
    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity) { resultCode: Int, resultDesc: String, data: Bundle? ->
            if (NXToyErrorCode.SUCCESS.code != resultCode) {
                listener.onFailure(NXPAuthError(resultCode, resultDesc, ""))
                return@login
            }
            val naverId = data?.getString("KEY_ID")
            val accessToken = data?.getString("KEY_ACCESSTOKEN", "")
            val email = data?.getString("KEY_EMAIL")

            // Only the id and the masked email are logged; the password position is a fixed
            // placeholder and the token is not printed.
            ToyLog.d(Authentication.AUTHENTICATION, "naver id:$naverId , pw:pw, email:${NXStringUtil.getMaskedEmail(email)}")
            listener.onSuccess(
                NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeNaver.value,
                    naverId,
                    accessToken?.toCharArray(),
                    email,
                ),
            )
        }
    }

    /**
     * Does not ask the SDK to refresh anything. It hands back the current stored token only when
     * the state is OK and otherwise reports failure, and every outcome is posted through
     * mainScope.
     */
    override fun refreshAccessToken(
        applicationContext: Context,
        callback: NXPOAuth.RefreshAccessTokenCallback,
    ) {
        if (!isInitialized) {
            initialize(applicationContext, {
                mainScope.launch {
                    callback.onFailure(
                        NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code,
                        NidOAuthErrorCode.SDK_IS_NOT_INITIALIZED.code,
                        "NidOAuth initialization failed.",
                    )
                }
            }) {
                refreshAccessToken(applicationContext, callback)
            }
            return
        }

        // Initialization succeeding does not guarantee the SDK is ready, so NEED_INIT and
        // OAUTH_DATA_INITIALIZING are still checked here.
        when (val state = NidOAuth.getState()) {
            NidOAuthLoginState.NEED_INIT,
            NidOAuthLoginState.OAUTH_DATA_INITIALIZING,
            -> {
                mainScope.launch {
                    callback.onFailure(
                        NXToyErrorCode.NAVERCHN_NOT_CONNECTED.code,
                        NidOAuthErrorCode.SDK_IS_NOT_INITIALIZED.code,
                        "NidOAuth is not ready. state=$state",
                    )
                }
            }

            NidOAuthLoginState.OK -> {
                val currentAccessToken = NidOAuth.getAccessToken()
                ToyLog.dd("NidOAuth refreshAccessToken hasAccessToken:${!currentAccessToken.isNullOrEmpty()}")

                // State OK with an empty token is treated as a refresh failure rather than
                // returning a bare "Bearer ".
                if (currentAccessToken.isNullOrEmpty()) {
                    mainScope.launch {
                        callback.onFailure(
                            NXToyErrorCode.NAVERCHN_REFRESH_TOKEN_FAILED.code,
                            NidOAuthErrorCode.SDK_EXECUTION_ERROR.code,
                            "NidOAuth state is OK but access token is empty.",
                        )
                    }
                } else {
                    mainScope.launch {
                        callback.onSuccess("$BEARER_AUTHENTICATION_PREFIX$currentAccessToken")
                    }
                }
            }

            // A token that needs refreshing is reported as NAVERCHN_REFRESH_TOKEN_FAILED; the
            // caller must handle it, for example by signing in again.
            NidOAuthLoginState.NEED_REFRESH_TOKEN -> {
                mainScope.launch {
                    callback.onFailure(
                        NXToyErrorCode.NAVERCHN_REFRESH_TOKEN_FAILED.code,
                        NidOAuthErrorCode.SDK_EXECUTION_ERROR.code,
                        "NidOAuth state is NEED_REFRESH_TOKEN.",
                    )
                }
            }

            NidOAuthLoginState.NEED_LOGIN -> {
                mainScope.launch {
                    callback.onFailure(
                        NXToyErrorCode.NAVERCHN_REFRESH_TOKEN_FAILED.code,
                        NidOAuthErrorCode.SDK_EXECUTION_ERROR.code,
                        "NidOAuth state is NEED_LOGIN.",
                    )
                }
            }
        }
    }

    /**
     * Initializes NidOAuth with the client id, secret and name from the application config. The
     * log message includes the id and name but not the secret.
     */
    private fun initializeNaverSDK(
        context: Context,
        onComplete: (success: Boolean) -> Unit,
    ) {
        val pco = NXPApplicationConfigManager.getInstance()
        val logMessage = "NUINaver(), clientID:${pco.naverOAuthClientId}, clientName:${pco.naverOAuthClientName}"
        NidOAuth.initialize(
            context,
            pco.naverOAuthClientId,
            pco.naverOAuthClientSecret,
            pco.naverOAuthClientName,
            object : NidOAuthInitializingCallback {
                override fun onSuccess() {
                    // The flag must be set before onComplete runs. The onReady lambda calls the
                    // entry point again, and that call must take the initialized path instead of
                    // starting another initialization.
                    isInitialized = true
                    ToyLog.it(Authentication.AUTHENTICATION, NXPIntegrationTestCode.ActivateNaverLogin, logMessage)
                    onComplete(true)
                }

                // Failure leaves isInitialized false, so the next entry point call tries
                // initialization again.
                override fun onFailure(exception: Exception) {
                    ToyLog.e(Authentication.AUTHENTICATION, "NidOAuth initialize failed. ${exception.message}")
                    onComplete(false)
                }
            },
        )
    }

    /**
     * Shared gate for all entry points. A null context fails immediately without touching the SDK.
     * Each call while uninitialized starts its own NidOAuth.initialize, so concurrent calls each
     * trigger one.
     */
    private fun initialize(
        context: Context?,
        onFailure: () -> Unit,
        onReady: () -> Unit,
    ) {
        if (context == null) {
            ToyLog.e(
                Authentication.AUTHENTICATION,
                "awaitInitialize: cannot retry NidOAuth.initialize because context is null.",
            )
            onFailure()
            return
        }
        // The SDK is handed the application context rather than the Activity passed to login.
        initializeNaverSDK(context.applicationContext) {
            when (it) {
                true -> onReady.invoke()
                false -> onFailure.invoke()
            }
        }
    }

    companion object {
        private const val SERVICE_NAME = "naver"
        /**
         * The trailing space separates the scheme from the token, as in "Bearer abc".
         */
        private const val BEARER_AUTHENTICATION_PREFIX = "Bearer "
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this scope exists
     * before the init block below starts initialization.
     */
    private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    init {
        // Starts initialization as soon as the plugin is built, with no-op callbacks. A failure
        // here is only logged, and later calls retry on demand.
        initialize(applicationContext, onFailure = {}, onReady = {})
    }
}
