/*
 * Shows the console web login selector and forwards its result to the caller; when that selector
 * calls back for login, the default login selector is shown and reports to the same listener.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.auth.selector.web.NUIConsoleWebLoginSelector
import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.internal.ToyLoginResult

@ExcludeFromDocs
class NPConsoleWebLoginSelector {
    /**
     * The fallback casts the default selector's result to ToyLoginResult, so both paths hand
     * loginListener the same type.
     */
    fun show(activity: Activity, loginListener: (ToyLoginResult) -> Unit) {
        // Falls back to the default login selector
        val loginCallback: () -> Unit = {
            NXToyAuthManager.getInstance().showDefaultLoginSelector(activity) { toyLoginResult ->
                loginListener(toyLoginResult as ToyLoginResult)
            }
        }
        NUIConsoleWebLoginSelector().show(activity,
            nxpLoginViewDelegate = NXPLoginViewDelegateImpl(),
            loginCallback = loginCallback, result = { toyLoginResult ->
                loginListener(toyLoginResult)
            })
    }
}
