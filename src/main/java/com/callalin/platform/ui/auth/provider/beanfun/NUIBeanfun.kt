/*
 * NUIBeanfun logs in to beanfun through the installed beanfun app when an activity can handle its
 * login intent, and through a web dialog otherwise. Both paths end in the same NPAuthListener, and
 * on success they send a Bundle with the token under KEY_ACCESSTOKEN. signIn wraps login and turns
 * that bundle into an NXPProviderAuthenticationInfo. The other plugin calls open no UI and report
 * success with empty or absent data, except getFriends, which reports 90200.
 */
package com.callalin.platform.ui.auth.provider.beanfun

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebInfo
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin
import kr.co.callalin.mdev.android.activity.NPActivityResultManager
import org.json.JSONObject

internal class NUIBeanfun(
    applicationContext: Context
) : NPAuthPlugin(applicationContext), NXPSignIn {

    companion object {
        private const val SERVICE_NAME = "beanfun"

        /**
         * This one value both registers the result callback and starts the app activity, so the
         * callback only fires for this launch's result.
         */
        private const val REQ_BEANFUN_LOGIN = 0xBEAF
    }

    override fun getServiceName() = SERVICE_NAME

    override fun isConnected() = false

    override fun getProviderCode() = NXToyLoginType.LoginTypeBeanfun.value

    override fun login(activity: Activity, listener: NPAuthListener) {
        val config = NXPApplicationConfigManager.getInstance()
        val packageName = activity.applicationContext.packageName
        val clientId = config.beanfunClientId
        val gameId = config.beanfunGameName

        // Both the client id and the game name must come from config. If either is null or empty,
        // login fails before any UI is shown.
        if (clientId.isNullOrEmpty() || gameId.isNullOrEmpty()) {
            listener.onResult(AuthErrorCode.BeanfunInvalidClientId.value, "beanfun clientID is invalid.", null)
            return
        }

        // 설치된 beanfun 앱이 있으면 앱으로, 없으면 웹뷰로 로그인
        val beanfunAppLoginIntent = getBeanfunAppLoginIntent(packageName, clientId, gameId)
        // A non-null resolveActivity means some installed activity accepts the beanfunapp URI, so
        // the app path is taken.
        if (beanfunAppLoginIntent.resolveActivity(activity.packageManager) != null) {
            startBeanfunLoginWithApp(activity, beanfunAppLoginIntent, listener)
        } else {
            startBeanfunLoginWithWebView(activity, listener)
        }
    }

    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        // Nothing is cleared. The listener gets a success code with the message "not supported".
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "not supported", null)
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", Bundle())
    }

    override fun getFriends(applicationContext: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        listener?.onResult(90200, "not supported", false, null)
    }

    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        val bundle = Bundle().apply {
            this.putString("KEY_ACCESSTOKEN", "")
        }
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundle)
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", null)
    }

    /**
     * On failure the error's last field is left "". On success only the token field is filled. It
     * is null only if the bundle itself is null, and "" if the key is missing.
     */
    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity) { resultCode, message, bundle ->
            if (NXToyErrorCode.SUCCESS.code != resultCode) {
                listener.onFailure(NXPAuthError(resultCode, message, ""))
                return@login
            }

            val accessToken = bundle?.getString("KEY_ACCESSTOKEN", "")

            listener.onSuccess(
                NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeBeanfun.value,
                    "",
                    accessToken?.toCharArray(),
                    ""
                )
            )
        }
    }

    /**
     * login passes clientId as gamaId and the configured game name as gameName. The JSON keys are
     * sent exactly as spelled, and the object goes out as a string extra under
     * openid_request_data.
     */
    private fun getBeanfunAppLoginIntent(packageName: String?, gamaId: String?, gameName: String?): Intent {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("beanfunapp://gameLogin")
        val openIdRequestData = JSONObject()
        openIdRequestData.put("packageName", packageName)
        openIdRequestData.put("gamaId", gamaId)
        openIdRequestData.put("gameName", gameName)
        intent.putExtra("openid_request_data", openIdRequestData.toString())
        return intent
    }

    private fun startBeanfunLoginWithApp(activity: Activity, beanfunAppLoginIntent: Intent, listener: NPAuthListener) {
        // Every error report from the app path sends a null bundle through this helper.
        val onResult = { result: Int, message: String -> listener.onResult(result, message, null) }
        NPActivityResultManager.getInstance()
            .registerActivityResultCallback(
                REQ_BEANFUN_LOGIN
            ) { requestCode, resultCode, intent ->
                when (requestCode) {
                    REQ_BEANFUN_LOGIN -> {
                        // Any result other than RESULT_OK, including a cancelled app, is reported
                        // as UserCancel with the localized cancel text.
                        if (resultCode != Activity.RESULT_OK) {
                            onResult(
                                AuthErrorCode.UserCancel.value,
                                NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_logincancel)
                            )
                            return@registerActivityResultCallback
                        }
                        if (intent == null) {
                            onResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                            return@registerActivityResultCallback
                        }
                        // The app returns its result as a JSON string under openid_result_data. A
                        // null or empty value counts as an invalid response.
                        val resultData = intent.getStringExtra("openid_result_data")
                        if (resultData.isNullOrEmpty()) {
                            onResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                            return@registerActivityResultCallback
                        }
                        // The JSON is parsed into NUIBeanfunOpenIdResult. A present but empty
                        // accessToken is also treated as an invalid response, not a success.
                        val openIdResult = NXJsonUtil.fromObject(resultData, NUIBeanfunOpenIdResult::class.java)
                        val accessToken = openIdResult.accessToken
                        if (accessToken.isEmpty()) {
                            onResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.")
                            return@registerActivityResultCallback
                        }
                        listener.onResult(AuthErrorCode.Success.value, "", Bundle().apply {
                            this.putString("KEY_ACCESSTOKEN", accessToken)
                        })
                    }
                }
            }
        activity.startActivityForResult(beanfunAppLoginIntent, REQ_BEANFUN_LOGIN)
    }

    /**
     * Only the client id is checked again here; the game name is not used on this path. The id is
     * put into the register URL query, and the title bar is hidden.
     */
    private fun startBeanfunLoginWithWebView(activity: Activity, listener: NPAuthListener) {
        val config = NXPApplicationConfigManager.getInstance()
        val clientId = config.beanfunClientId
        if (clientId.isNullOrEmpty()) {
            listener.onResult(AuthErrorCode.BeanfunInvalidClientId.value, "beanfun clientID is invalid.", null)
            return
        }
        val url = "https://openid.beanfun.com/GotoRegister?clientId=${clientId}"
        val info = NUIWebInfo(url).apply {
            this.hasTitleBar = false
        }
        val newDialog = NUIBeanfunLoginWebDialog.newInstance(activity, info).apply {
            // A load failure and a user close both dismiss the dialog and report UserCancel, so
            // the caller cannot tell them apart.
            setFailListener {
                this.dismiss()
                listener.onResult(
                    AuthErrorCode.UserCancel.value,
                    NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_logincancel),
                    null
                )
            }
            setCloseListener {
                this.dismiss()
                listener.onResult(
                    AuthErrorCode.UserCancel.value,
                    NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_logincancel),
                    null
                )
            }
            // The second value from the dialog is ignored. An empty token is reported as an
            // invalid response; any other token is sent as success under KEY_ACCESSTOKEN.
            setSuccessListener { accessToken, _ ->
                this.dismiss()
                if (accessToken.isEmpty()) {
                    listener.onResult(AuthErrorCode.BeanfunInvalidSignInResponse.value, "beanfun signIn response is invalid.", null)
                } else {
                    listener.onResult(AuthErrorCode.Success.value, "", Bundle().apply {
                        this.putString("KEY_ACCESSTOKEN", accessToken)
                    })
                }
            }
        }
        newDialog.showDialog(activity, "NUIBeanfunLoginWebDialog")
    }
}
