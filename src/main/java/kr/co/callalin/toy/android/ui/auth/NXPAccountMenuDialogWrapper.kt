/*
 * Wraps the account menu dialog. The caller first stores a listener in a field. Showing the dialog
 * then reads the option flag and builds the dialog with a new login view delegate. On completion
 * it logs a change-account test event and forwards the result to the stored listener.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPIntegrationTestCode
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.settings.NXPOptionManager
import com.callalin.platform.ui.auth.accountmenu.NUIAccountMenuDialog
import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.toy.listener.NPListener

class NXPAccountMenuDialogWrapper {
    /**
     * This is null until setResultListener is called, and results that arrive while it is null are
     * logged but not forwarded.
     */
    private var resultListener: NPListener? = null

    fun setResultListener(resultListener: NPListener?) {
        this.resultListener = resultListener
    }

    /**
     * account menu dialog
     *
     * @param activity 호출되는 액티비티
     */
    fun showAccountMenuDialog(
        activity: Activity,
        useMembershipList: List<Int>,
        formerLoginType: Int
    ) {
        // The flag is read on each show, so a changed option applies to the next dialog.
        val nexonCIEnabled = NXPOptionManager.getInstance().getOptions().useNexonCI

        val dialog = NUIAccountMenuDialog.newInstance(
            activity = activity,
            useMembershipList = useMembershipList,
            formerLoginType = formerLoginType,
            useNexonCI = nexonCIEnabled,
            loginViewDelegate = NXPLoginViewDelegateImpl(),
            resultListener = {
                ToyLog.it(Authentication.SHOW_ACCOUNT_MENU,
                    NXPIntegrationTestCode.ChangeAccount,
                    "changeAccount completed")
                resultListener?.onResult(it)
            })
        dialog.showDialog(activity, "NUIAccountMenuDialog")
    }
}
