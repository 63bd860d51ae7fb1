/*
 * Wraps the login select dialog. The caller first stores a listener in a field. Showing the dialog
 * then reads the option flag and builds the dialog with a new login view delegate. Its result is
 * forwarded through an NUILegacyListener adapter to the stored listener.
 */
package kr.co.callalin.toy.android.ui.auth

import android.app.Activity
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.settings.NXPOptionManager
import com.callalin.platform.ui.auth.selector.login.NUILoginSelectDialog
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import kr.co.callalin.npaccount.auth.NXPLoginViewDelegateImpl
import kr.co.callalin.toy.listener.NPListener

class NXPLoginSelectDialogWrapper {
    /**
     * This is read when the dialog reports, not when it is shown, so a listener set after showing
     * still receives the result; a null listener drops it.
     */
    private var resultListener: NPListener? = null

    fun setResultListener(resultListener: NPListener?) {
        this.resultListener = resultListener
    }

    /**
     * login select dialog
     *
     * @param activity 호출될 액티비티
     */
    fun showLoginSelectDialog(
        activity: Activity,
        useMembershipList: List<Int>,
        formerLoginType: Int
    ) {
        val nexonCIEnabled = NXPOptionManager.getInstance().getOptions().useNexonCI
        val dialog = NUILoginSelectDialog.newInstance(
            activity = activity,
            useMembershipList = useMembershipList,
            formerLoginType = formerLoginType,
            useNexonCI = nexonCIEnabled,
            loginViewDelegate = NXPLoginViewDelegateImpl(),
            resultListener = object : NUILegacyListener {
                override fun onResult(result: NXToyResult) {
                    resultListener?.onResult(result)
                }
            })
        dialog.showDialog(activity, "NUILoginSelectDialog")
    }

}
