/*
 * NUIArena is an auth plugin that signs in through an NXPArenaLoginDialog. signIn wraps login, and
 * login passes the dialog's result straight to an NPAuthListener, which signIn then turns into a
 * provider failure or success. The other plugin calls open no UI: they answer at once with success
 * and empty data, or with 90200 for friends.
 */
package com.callalin.platform.ui.auth.provider.arena

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core_ktx.core.extensions.isValidEmail
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo
import com.callalin.platform.ui.auth.provider.arena.view.NXPArenaLoginDialog
import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

internal class NUIArena(applicationContext: Context) : NPAuthPlugin(applicationContext), NXPSignIn {

    companion object {
        const val CODE_CLOSE_CLICK = 90203
        const val CODE_BACK_CLICK = 90204
        const val KEY_EMAIL_ID_TO_PASS_BUNDLE = "KEY_EMAIL_ID"
        const val KEY_PASSWORD_TO_PASS_BUNDLE = "KEY_PASSWORD"
        private const val SERVICE_NAME = "Arena"
    }

    override fun getServiceName() = SERVICE_NAME

    override fun isConnected() = false

    override fun getProviderCode() = NXToyLoginType.LoginTypeNXArena.value

    /**
     * Whatever code, message and bundle the dialog reports are handed to the listener unchanged. A
     * null activity is passed on as is.
     */
    override fun login(activity: Activity?, listener: NPAuthListener?) {
        val newDialog = NXPArenaLoginDialog.newInstance(activity).apply {
            setResultListener { code, message, data ->
                listener?.onResult(code, message, data)
            }
        }
        newDialog.showDialog(activity, "NXPArenaLoginDialog")
    }

    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value,"",null)
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        // Delegates to isConnect, so the result is always success with an empty Bundle.
        isConnect(applicationContext, listener)
    }

    override fun getFriends(applicationContext: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        listener?.onResult(90200, null, false, null)
    }

    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        // Both token keys are present but hold empty strings.
        val bundle = Bundle().apply {
            this.putString("KEY_ACCESSTOKEN", "")
            this.putString("KEY_SECRETTOKEN", "")
        }
        listener?.onResult(AuthErrorCode.Success.value,"",bundle)
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(AuthErrorCode.Success.value,"", Bundle())
    }

    /**
     * On any non-success code, the dialog's message fills both message fields of the error. On
     * success the bundle's email and password become the account id and token, and a missing
     * bundle or key gives "". The email is copied into the last field only when it passes
     * isValidEmail, so "user1" yields "".
     */
    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {
        login(activity) { resultCode, message, bundle ->
            if (AuthErrorCode.Success.value != resultCode) {
                listener.onFailure(NXPAuthError(resultCode, message, message))
                return@login
            }
            val email = bundle?.getString(KEY_EMAIL_ID_TO_PASS_BUNDLE) ?: ""
            val token = bundle?.getString(KEY_PASSWORD_TO_PASS_BUNDLE) ?: ""

            listener.onSuccess(
                NXPProviderAuthenticationInfo(
                    NXToyLoginType.LoginTypeNXArena.value,
                    email,
                    token.toCharArray(),
                    if (email.isValidEmail) email else ""
                )
            )
        }
    }
}
