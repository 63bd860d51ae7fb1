/*
 * Builds the authorize URI for the web OAuth login and turns the redirect's query string into a
 * result Bundle. createLoginUri reads the channel id and the server URL from the shared config on
 * every call, while the state value is computed once per instance and reused. The Uri overload of
 * createLoginResult only strips off the query and passes it to the String overload, which does all
 * the parsing.
 */
package com.callalin.platform.ui.auth.provider.line

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.core.utils.NXPStringUtil

class NUILineWebOAuthDataHandler (private val context: Context) {

    private val accessUrl = "access.line.me"
    private val scope = "profile openid"
    private val responseType = "code"

    private fun clientId() = NXPApplicationConfigManager.getInstance().lineLoginChannelId
    /**
     * The redirect target is the configured Bolt server URL plus the callback path, read fresh on
     * each call.
     */
    private fun redirectUri() =
        NXPApplicationConfigManager.getInstance()
            .getServerURL(NXPApplicationConfigInterface.ServerType.Bolt) + PATH_CALLBACK_URI

    /**
     * Joins the config clientId and the app package name, for example "abc" and "com.example.app"
     * give "abc:com.example.app"; it is computed on first use and sent Base64-encoded as the state
     * parameter.
     */
    private val state by lazy {
        NXPApplicationConfigManager.getInstance().clientId + ":" + context.packageName
    }
    companion object {
        private const val PATH_CALLBACK_URI = "/auth/callback/line.nx"

        const val KEY_RESPONSE_TOKEN = "token"
        const val KEY_RESPONSE_USER_ID = "userId"
        const val KEY_RESPONSE_ERROR = "error"
    }

    fun createLoginUri(): Uri {
        return Uri.Builder().scheme("https").authority(accessUrl)
            .appendPath("oauth2").appendPath("v2.1")
            .appendPath("authorize")
            .appendQueryParameter("response_type", responseType)
            .appendQueryParameter("client_id", clientId())
            .appendQueryParameter("redirect_uri", redirectUri())
            .appendQueryParameter("scope", scope)
            .appendQueryParameter("state", state.base64EncodeStr()).build().also {
                ToyLog.dd("line login uri: $it")
            }
    }

    fun createLoginResult(data: Uri): Bundle =
        createLoginResult(data.toString().substringAfter("?"))

    fun createLoginResult(dataQueryString: String) = Bundle().apply {
        val responseMap = NXPStringUtil.parseQueryString(dataQueryString)
        // The error key is checked first, so a response carrying both error and token is still a
        // failure; success needs both token and userId, and anything else sets the error flag.
        when {
            responseMap.containsKey(KEY_RESPONSE_ERROR) -> {
                putBoolean("error", true)
                ToyLog.e(Authentication.AUTHENTICATION, "line login failed due to: ${responseMap[KEY_RESPONSE_ERROR]}")
            }
            responseMap.containsKey(KEY_RESPONSE_TOKEN) && responseMap.containsKey(KEY_RESPONSE_USER_ID) -> {
                putString("KEY_ACCESSTOKEN", responseMap[KEY_RESPONSE_TOKEN])
                putString("KEY_ID", responseMap[KEY_RESPONSE_USER_ID])
            }
            else -> {
                ToyLog.e(Authentication.AUTHENTICATION, "line login result parse error")
                putBoolean("error", true)
            }
        }
    }
}
