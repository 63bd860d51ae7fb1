/*
 * Adapts a web OAuth flow to the plugin and sign-in interfaces. signIn wraps the caller's listener
 * in an NPAuthListener and calls login. login runs NUILineWebOAuthHelper in a main-thread
 * coroutine and maps its status code to an error code and message. On success, the bundle's KEY_ID
 * and KEY_ACCESSTOKEN become NXPProviderAuthenticationInfo; any other code becomes an
 * NXPAuthError. The remaining plugin queries answer at once with success and an empty bundle,
 * except friends, which gets a fixed unsupported result.
 */
package com.callalin.platform.ui.auth.provider.line

import android.app.Activity
import android.content.Context

import androidx.core.os.bundleOf

import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.auth.NXPProviderAuthenticationListener
import com.callalin.platform.auth.NXPSignIn
import com.callalin.platform.auth.model.NXPAuthError
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import kr.co.callalin.android.sns.NPAuthFriendsListener
import kr.co.callalin.android.sns.NPAuthListener
import kr.co.callalin.android.sns.NPAuthPlugin

internal class NUILineLogin(context: Context) : NPAuthPlugin(context),
    NXPSignIn {

    /**
     * Read below as providerCode, both for the sign-in result and to build the helper.
     */
    override fun getProviderCode(): Int
        = NXToyLoginType.LoginTypeLine.value
    override fun getServiceName(): String
        = "line"
    override fun isConnected(): Boolean
        = true
    override fun getFriends(applicationContext: Context?, nextPage: Boolean, listener: NPAuthFriendsListener?) {
        listener?.onResult(90200, "not supported", false, null)
    }

    override fun getUserInfo(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }
    override fun getAccessToken(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }

    override fun isConnect(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult(NXToyErrorCode.SUCCESS.code, "", bundleOf())
    }
    override fun logout(applicationContext: Context?, listener: NPAuthListener?) {
        listener?.onResult( NXToyErrorCode.SUCCESS.code, "", null)
    }
    override fun signIn(activity: Activity, listener: NXPProviderAuthenticationListener) {

        // error is compared with the SUCCESS code, not with 200, because login has already
        // translated the helper's status.
        val authListener = NPAuthListener { error, errorMessage, data ->
            if (error  == NXToyErrorCode.SUCCESS.code) {
                // A null bundle or a missing key gives an empty string, and the token is passed on
                // as a CharArray.
                listener.onSuccess(NXPProviderAuthenticationInfo(
                    providerCode,
                    (data?.getString("KEY_ID", "") ?: "") ,
                    (data?.getString("KEY_ACCESSTOKEN", "") ?: "").toCharArray() ))
            } else {
                listener.onFailure(NXPAuthError(error, errorMessage, ""))
            }
        }
        login(activity, authListener)
    }

    override fun login(activity: Activity, listener: NPAuthListener) {
        // MainScope uses the main dispatcher, so listener callbacks run on the main thread once
        // doLineLogin resumes.
        MainScope().launch {
            val result = NUILineWebOAuthHelper(providerCode).doLineLogin(activity)
            // result.first is the status and result.second is the bundle forwarded on success; the
            // 400 and 0 branches pass no data.
            when (result.first) {
                200 -> {
                    listener.onResult(NXToyErrorCode.SUCCESS.code, "line login success", result.second)
                }

                400 -> {
                    listener.onResult(NXToyErrorCode.LINE_LOGIN_FAILED.code, "line login failed", null)
                }


                0 -> {
                    listener.onResult(NXToyErrorCode.LINE_LOGIN_USER_CANCELED.code, "line login cancelled", null)

                }
            }
        }
    }
}
