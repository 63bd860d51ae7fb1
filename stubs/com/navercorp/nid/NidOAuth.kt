// Stand-in for the Naver login SDK (com.navercorp.nid, not served): only the members the app calls.
// Nobody is signed in unless a test calls standInSignIn(); a login without one is a user cancel.
package com.navercorp.nid

import android.content.Context
import com.navercorp.nid.core.data.datastore.NidOAuthInitializingCallback
import com.navercorp.nid.core.data.errorcode.NidOAuthErrorCode
import com.navercorp.nid.oauth.domain.enum_.NidOAuthLoginState
import com.navercorp.nid.oauth.util.NidOAuthCallback
import com.navercorp.nid.profile.domain.vo.NidProfile
import com.navercorp.nid.profile.util.NidProfileCallback

object NidOAuth {
    /**
     * The state never becomes OAUTH_DATA_INITIALIZING or NEED_REFRESH_TOKEN here, since no token
     * expires; the SDK reports NEED_REFRESH_TOKEN once its token has.
     */
    private var state = NidOAuthLoginState.NEED_INIT
    private var accessToken: String? = null
    private var account: NidProfile.Profile? = null
    private var pending: NidProfile.Profile? = null

    /** Test hook: the next requestLogin signs in as this user. */
    @JvmStatic
    fun standInSignIn(id: String, email: String?) {
        pending = NidProfile.Profile(id, email)
    }

    fun initialize(context: Context, clientId: String?, clientSecret: String?, clientName: String?, callback: NidOAuthInitializingCallback) {
        if (clientId.isNullOrEmpty()) {
            callback.onFailure(IllegalArgumentException("clientId is empty"))
            return
        }
        if (state == NidOAuthLoginState.NEED_INIT) state = NidOAuthLoginState.NEED_LOGIN
        callback.onSuccess()
    }

    fun requestLogin(context: Context, callback: NidOAuthCallback) {
        val next = pending ?: return callback.onFailure(NidOAuthErrorCode.CLIENT_USER_CANCEL.code, "user cancel")
        pending = null
        account = next
        // The token is made up, while Naver's SDK holds the one its server issues.
        accessToken = "naver-" + next.id
        state = NidOAuthLoginState.OK
        callback.onSuccess()
    }

    fun logout(callback: NidOAuthCallback) {
        account = null
        accessToken = null
        if (state != NidOAuthLoginState.NEED_INIT) state = NidOAuthLoginState.NEED_LOGIN
        callback.onSuccess()
    }

    fun getUserProfile(callback: NidProfileCallback<NidProfile>) {
        val profile = account
        if (profile == null) callback.onFailure(NidOAuthErrorCode.SDK_EXECUTION_ERROR.code, "not logged in")
        else callback.onSuccess(NidProfile(profile))
    }

    fun getAccessToken(): String? = accessToken

    fun getState(): NidOAuthLoginState = state
}
