/*
 * Wraps a UI-layer in-app account cache in a lazily created, process-wide singleton and forwards
 * most calls to it unchanged. Cached sessions are turned into NPInAppAccountInfo records whenever
 * they are read. Cache changes reported by the UI layer are passed on to registered observers on
 * the main thread. Account switching and the account dialog report results through callbacks,
 * turning each NUIError into a ToyLoginResult. Guest sessions get a link-account alert instead of
 * the dialog.
 */
package kr.co.callalin.npaccount.auth.inappaccount

import android.app.Activity
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.inappaccount.NUIInAppAccount
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.account.NPInAppAccountInfo
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult
import kr.co.callalin.toy.listener.NPListener
import java.util.concurrent.CopyOnWriteArrayList

@ExcludeFromDocs
class NPInAppAccount {
    companion object {
        @Volatile
        private var instance: NPInAppAccount? = null

        @JvmStatic
        fun getInstance(): NPInAppAccount = instance ?: synchronized(this) {
            instance ?: NPInAppAccount().also { instance = it }
        }
    }

    private val nuiInAppAccount = NUIInAppAccount()

    /**
     * Copy-on-write lets the main-thread dispatch iterate a snapshot while other threads add or
     * remove observers, without a ConcurrentModificationException.
     */
    internal val observerList = CopyOnWriteArrayList<NPInAppAccountObserver>()
    /**
     * SupervisorJob keeps one failing notification coroutine from cancelling the scope, so later
     * cache changes are still dispatched.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    init {
        // UI 레이어의 NUIInAppAccount 변경 시 통합 observer 호출
        nuiInAppAccount.addInAppAccountObserver { accounts ->
            mainScope.launch {
                // The accounts value from the UI layer is not used here. Instead, the list is
                // rebuilt from cachedAccountList inside the loop, once per observer, at the time
                // the coroutine runs.
                observerList.forEach { it.didChangeCache(getInAppAccountInfoList()) }
            }
        }
    }

    fun getInAppAccountInfoList(): List<NPInAppAccountInfo> {
        val accountList = nuiInAppAccount.cachedAccountList
        return inAppAccountInfoListWithSession(accountList)
    }

    fun checkCacheable(): Boolean = nuiInAppAccount.checkCacheable()

    fun saveValidSessionForInAppAccountCache() =
        nuiInAppAccount.saveValidSessionForInAppAccountCache()

    fun saveValidSessionForInAppAccountCacheIfAutoCacheEnabled() =
        nuiInAppAccount.saveValidSessionForInAppAccountCacheIfAutoCacheEnabled()

    /**
     * Returns false and leaves the cache untouched when no session is cached for the guid.
     * Otherwise it returns whatever removeCachedAccount reports.
     */
    fun removeInAppAccountInfo(guid: String): Boolean {
        val session = nuiInAppAccount.getCachedAccount(guid)
        if (session == null) {
            ToyLog.dd("[NPInAppAccount] removeInAppAccountInfo - not found session to guid: $guid")
            return false
        }

        return nuiInAppAccount.removeCachedAccount(session)
    }

    fun removeAllInAppAccountInfo() = nuiInAppAccount.removeAllCachedAccounts()

    fun clearCurrentUser() = nuiInAppAccount.clearCurrentUser()

    fun setInAppAccountDisplayName(displayName: String): Boolean =
        nuiInAppAccount.setInAppAccountDisplayName(displayName)

    /**
     * The checks run in order: an unknown guid gives INVALID_NPSN, and the same user as the
     * current valid session gives ALREADY_LOGIN. Each early exit calls listener once and returns
     * before the UI layer is involved.
     */
    fun changeInAppAccount(activity: Activity, guid: String, listener: (ToyLoginResult) -> Unit) {
        val session = nuiInAppAccount.getCachedAccount(guid) ?: run {
            listener(
                ToyLoginResult(
                    NXToyErrorCode.INVALID_NPSN.value,
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_inapp_change_account_invalid_npsn),
                    "",
                    0
                )
            )
            return
        }

        val currentSession = NXToySessionManager.getInstance().getValidSession()
        // The comparison is by userId. A null current session, meaning no valid login, lets the
        // switch go ahead.
        if (currentSession != null && currentSession.userId == session.userId) {
            listener(
                ToyLoginResult(
                    NXToyErrorCode.ALREADY_LOGIN.value,
                    NUILocaleManager.localizedContext(activity).getString(R.string.npres_already_login),
                    "",
                    0
                )
            )
            return
        }

        nuiInAppAccount.changeInAppAccount(
            activity,
            session,
            NXPLoginViewDelegateImpl(),
            object : NUIInAppAccount.ChangeAccountCallback {
                override fun onSuccess(loginResult: ToyLoginResult) {
                    listener(loginResult)
                }

                override fun onFailure(error: NUIError) {
                    // The NUIError fields map in order to code, message and detail, with 0 as the
                    // last argument. The same mapping appears in showInAppAccountDialog.
                    listener(ToyLoginResult(error.code, error.message, error.detail, 0))
                }
            }
        )
    }

    fun showInAppAccountDialog(activity: Activity, callback: NPListener) {
        val session = NXToySessionManager.getInstance().getValidSession()
        // Only the guest login type is intercepted. A missing session goes straight to the
        // UI-layer dialog.
        if (session != null && session.type == NXToyLoginType.LoginTypeGuest.value) {
            ToyLog.dd("[NPInAppAccount] showInAppAccountDialog - guest account not supported")
            showGuestLinkAccountAlert(
                activity,
                onClose = {
                    dispatchGuestUserCanceled(callback)
                },
                onLinkAccount = {
                    NXToyAuthManager.getInstance()
                        .showAccountMenu(
                            activity
                        ) { loginResult ->
                            if (loginResult.errorCode == NXToyErrorCode.SUCCESS.value) {
                                // The session is saved to the cache only when errorCode equals
                                // SUCCESS, and before the callback sees the result. Any other
                                // result is forwarded without touching the cache.
                                nuiInAppAccount.saveValidSessionForInAppAccountCache()
                            }
                            callback.onResult(loginResult)
                        }
                })

            return
        }

        nuiInAppAccount.showInAppAccountDialog(
            activity,
            NXPLoginViewDelegateImpl(),
            object : NUIInAppAccount.ChangeAccountCallback {
                override fun onSuccess(loginResult: ToyLoginResult) = callback.onResult(loginResult)

                override fun onFailure(error: NUIError) =
                    callback.onResult(ToyLoginResult(error.code, error.message, error.detail, 0))
            },
        )
    }

    private fun showGuestLinkAccountAlert(
        context: Activity,
        onClose: () -> Unit,
        onLinkAccount: () -> Unit,
    ) {
        val localizedContext = NUILocaleManager.localizedContext(context)
        val dialog = NUIAlertDialog(context)

        dialog.setMessage(localizedContext.getString(R.string.npres_guest_account_link_required))
        dialog.setNegativeButton(localizedContext.getString(R.string.nplogin_close_btn)) {
            onClose()
        }
        // Cancelling the alert, for example with back, reports the same user-canceled result as
        // the close button. This way the callback is answered however the alert is dismissed
        // without linking.
        dialog.setOnCancelListener { onClose() }
        dialog.setPositiveButton(localizedContext.getString(R.string.npres_account_menu_link_account_btn)) {
            onLinkAccount()
        }

        dialog.show()
    }

    private fun dispatchGuestUserCanceled(callback: NPListener) {
        // The message is a fixed English string, not a localized one like the other results in
        // this class.
        callback.onResult(
            ToyLoginResult(
                AuthErrorCode.InAppAccountUserCanceled.value,
                "inAppAccount user canceled",
                "",
                0
            )
        )
    }

    fun migrateCurrentUserToInAppAccountCache() =
        nuiInAppAccount.migrateCurrentUserToInAppAccountCache()

    fun addInAppAccountChangeObserver(observer: NPInAppAccountObserver): Boolean {
        // An observer that is already registered is not added twice, and the call returns false.
        if (observerList.contains(observer)) return false
        return observerList.add(observer)
    }

    fun removeInAppAccountChangeObserver(observer: NPInAppAccountObserver): Boolean =
        observerList.remove(observer)

    private fun inAppAccountInfoListWithSession(sessions: List<NXToySession>): List<NPInAppAccountInfo> =
        sessions.map { session ->
            ToyLog.dd("[NPInAppAccount] inAppAccountInfoListWithSession: $session")
            // A null email becomes an empty string, so both the stored email and getMaskedEmail
            // get a non-null value. A null nptoken is handled the same way.
            val email = session.emailId ?: ""
            NPInAppAccountInfo(
                guid = session.userId,
                npToken = session.nptoken ?: "",
                email = email,
                maskedEmail = NXStringUtil.getMaskedEmail(email),
                loginType = session.type,
                platformUserID = findPlatformUserId(session),
            )
        }

    /**
     * Gives an empty string when nexonSn is not positive. Otherwise memberSNForAutoSignIn is
     * preferred when it is positive. For example, nexonSn 0 gives "", nexonSn 123 with auto value
     * 456 gives "456", and nexonSn 123 with auto value 0 gives "123".
     */
    private fun findPlatformUserId(session: NXToySession): String {
        val memberSn = session.nexonSn
        if (memberSn <= 0L) return ""

        return if (session.memberSNForAutoSignIn > 0L) {
            session.memberSNForAutoSignIn.toString()
        } else {
            memberSn.toString()
        }
    }
}
