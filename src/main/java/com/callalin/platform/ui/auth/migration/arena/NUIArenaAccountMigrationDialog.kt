/*
 * Hosts the account migration flow in a navigation dialog, starting from a notice fragment built
 * from the arguments that newInstance stores. Every NUIFragment passed through navigate gets a
 * shared callback that turns its success or failure into a result for the caller and then
 * dismisses the dialog. Once the completion fragment has been navigated to, back presses and
 * closes report success instead of a cancel. Each result path clears callback after calling it, so
 * the caller gets at most one result.
 */
package com.callalin.platform.ui.auth.migration.arena

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import com.callalin.core.auth.AuthErrorCode
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.migration.arena.fragment.NUIArenaAccountMigrationCompletionFragment
import com.callalin.platform.ui.auth.migration.arena.fragment.NUIArenaAccountMigrationNoticeFragment
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.base.NUIFragmentCallback
import com.callalin.platform.ui.base.NUINavigationDialogBase
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

class NUIArenaAccountMigrationDialog : NUINavigationDialogBase() {
    interface Callback {
        fun onComplete()
        fun onFailure(errorCode: Int, errorMessage: String)
    }

    var callback: Callback? = null

    /**
     * Set only in navigate and never reset, it decides whether back and close count as success or
     * as a user cancel.
     */
    private var didCompleteMigration = false
    /**
     * Shared by every fragment passed to navigate; both outcomes dispatch first and then dismiss,
     * so the result reaches callback before the dialog closes.
     */
    private val fragmentCallback = object : NUIFragmentCallback {
        override fun onSuccess(result: Any) {
            dispatchSuccessResult()
            dismiss()
        }

        override fun onFailure(error: NUIError) {
            dispatchFailResult(error.code, error.message)
            dismiss()
        }
    }

    companion object {
        const val TAG = "NUIArenaAccountMigrationDialog"

        const val KEY_PREV_GUID = "prevGuid"
        const val KEY_PREV_MEMBER_ID = "prevMemberID"
        const val KEY_ACCOUNT_EMAIL = "accountEmail"
        const val KEY_TPA_EMAIL = "tpaEmail"
        const val KEY_PREV_MEMBER_TYPE = "prevMemberType"
        const val KEY_MIGRATION_TOKEN = "migrationToken"
        const val KEY_CURRENT_PROVIDER_CODE = "currentProviderCode"

        @JvmStatic
        fun newInstance(
            activity: Activity,
            prevGuid: String,
            prevMemberID: String,
            prevMemberType: Int,
            token: String,
            currentProviderCode: Int,
        ) = NUIArenaAccountMigrationDialog().apply {
            // The theme comes from the activity, and the other values are read back by
            // onCreateRootFragment under the same keys.
            arguments = Bundle().apply {
                putInt(KEY_THEME, NUIDialogBase.getToyDefaultTheme(activity))
                putString(KEY_PREV_GUID, prevGuid)
                putString(KEY_PREV_MEMBER_ID, prevMemberID)
                putInt(KEY_PREV_MEMBER_TYPE, prevMemberType)
                putString(KEY_MIGRATION_TOKEN, token)
                putInt(KEY_CURRENT_PROVIDER_CODE, currentProviderCode)
            }
        }
    }

    /**
     * After completion, back reports success and skips super, so the default back handling does
     * not run.
     */
    override fun onBackPressed() {
        if (didCompleteMigration) {
            dispatchSuccessResult()
            return
        }

        super.onBackPressed()
    }

    override fun onCreateRootFragment(arguments: Bundle?): NUIFragment {
        // Values are read from the dialog's arguments; without arguments every field falls back
        // to "" or 0.
        val args = arguments ?: Bundle.EMPTY
        return NUIArenaAccountMigrationNoticeFragment.newInstance(
            prevGuid = args.getString(KEY_PREV_GUID) ?: "",
            prevMemberID = args.getString(KEY_PREV_MEMBER_ID) ?: "",
            token = args.getString(KEY_MIGRATION_TOKEN) ?: "",
            prevMemberType = args.getInt(KEY_PREV_MEMBER_TYPE),
            currentProviderCode = args.getInt(KEY_CURRENT_PROVIDER_CODE),
        )
    }

    override fun willCloseDialog(
        closeEventSource: CloseEventSource,
        fragment: Fragment?
    ) {
        if (didCompleteMigration) {
            dispatchSuccessResult()
            return
        }

        // Before completion, any close is reported as AuthErrorCode.UserCancel with the localized
        // cancel message.
        dispatchFailResult(
            AuthErrorCode.UserCancel.value,
            NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_logincancel)
        )
    }

    /**
     * The callback is wired here rather than in each fragment, so every fragment shown through
     * this dialog reports to fragmentCallback.
     */
    override fun navigate(fragment: Fragment, addToBackStack: Boolean) {
        if (fragment is NUIFragment) {
            fragment.setFragmentCallback(fragmentCallback)
        }

        if (fragment is NUIArenaAccountMigrationCompletionFragment) {
            didCompleteMigration = true
        }

        super.navigate(fragment, addToBackStack)
    }

    /**
     * Clearing callback makes any later dispatch, whether from close, back or another fragment
     * result, do nothing.
     */
    private fun dispatchSuccessResult() {
        callback?.onComplete()
        callback = null
    }

    private fun dispatchFailResult(
        errorCode: Int,
        errorMessage: String,
    ) {
        callback?.let {
            it.onFailure(errorCode = errorCode, errorMessage = errorMessage)
        }
        callback = null
    }
}
