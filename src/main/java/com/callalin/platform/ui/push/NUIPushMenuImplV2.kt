/*
 * Shows the advertisement push settings dialog for a logged-in user. It hands the dialog the
 * policy and terms delegates, the authentication environment and the result listener that NUIPush
 * passes in.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushMenu
import com.callalin.platform.ui.push.interfaces.NUIPushSetting
import com.callalin.platform.ui.util.NUILocaleManager

class NUIPushMenuImplV2: NUIPushMenu {
    override fun showMenu(activity: Activity, setting: NUIPushSetting, policyDelegate: PolicyManagerDelegate, termsManagerDelegate: TermsManagerDelegate, currentAuthenticationEnvironment: NXPAuthenticationEnvironment, option: NUIPushMenuOption?, listener: ((NUIError) -> Unit)?) {
        // With no valid session, no dialog is shown; the listener instead gets the
        // TOYSERVER_AUTH_NOT_VALID code with the message "not logged in user".
        if (NXToySessionManager.getInstance().validSession == null) {
            val error = NUIError(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, "not logged in user", "")
            listener?.invoke(error)
            return
        }

        // A null option falls back to one titled with the localized advertisement reception
        // setting string, read through the locale-managed application context.
        val advertisementDialog = NUIAdInformationDialog.newInstance(activity, option ?: NUIPushMenuOption(
            NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.npres_advertisement_receiption_setting_title)
        ))

        // The delegates, environment and listener are assigned before showDialog, so the dialog
        // holds them by the time it is shown under the given tag.
        advertisementDialog.policyManagerDelegate = policyDelegate
        advertisementDialog.termsManagerDelegate = termsManagerDelegate
        advertisementDialog.currentAuthenticationEnvironment = currentAuthenticationEnvironment
        advertisementDialog.resultListener = listener
        advertisementDialog.showDialog(activity, "NUIAdInformationDialog")
    }
}
