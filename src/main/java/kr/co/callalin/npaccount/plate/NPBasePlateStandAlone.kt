/*
 * Offers three standalone entry points that each gather data and open a dialog, building every
 * dialog inside runOnUiThread. showTermsList fetches the terms list. On error it shows an alert
 * with a localized confirm button. If any term has GDPR exposure it shows nothing. Otherwise it
 * shows the list. showMyAccount opens the user info dialog only when a valid session exists.
 * showGameInfo posts a game info request. On success it serializes the result to JSON with Gson
 * for the dialog, and on failure it logs and shows the error text.
 */
@file:JvmName("NPBasePlate")
@file:JvmMultifileClass

package kr.co.callalin.npaccount.plate

import android.app.Activity

import com.google.gson.Gson
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.auth.terms.NXPTerms
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.log.model.Service
import com.callalin.platform.ui.R
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.plate.view.NPUserInfoDialog
import com.callalin.platform.ui.util.NUILocaleManager

import kr.co.callalin.npaccount.plate.request.NXToyGetGameInfoRequest
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog
import kr.co.callalin.toy.android.ui.baseplate.NPTermsListDialog

/**
 * @hide
 * 주요 약관 리스트
 */
fun showTermsList(activity: Activity, title: String) {

    // The callback receives either an error or a list, and a null list is treated as empty.
    NXPTerms.fetchTermsList { list, error ->
        if (error != null) {
            ToyLog.e(
                logCategory = Policy.TERMS,
                msg = "failed GetTermsList. error:$error"
            )

            activity.runOnUiThread {
                val alertDialog = NUIAlertDialog(activity)
                alertDialog.setMessage(error.errorText)
                // The confirm label comes from NUILocaleManager's localized context, so it follows
                // that locale. No click handler is passed.
                alertDialog.setPositiveButton(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm), null)
                alertDialog.show()
            }
        } else {
            // GDPR 버전이 Response 목록에 들어 왔는지 체크
            val isValidGDPRTerms = (list ?: emptyList<NXToyTerm>()).any { it.getExposureType() == NXToyTerm.ExposureType.GDPR }

            // Example: terms [A, B(GDPR)] return here with no dialog and no alert, while a null
            // list gives false and opens an empty list dialog.
            if (isValidGDPRTerms) {
                return@fetchTermsList
            }

            activity.runOnUiThread {
                val dialog = NPTermsListDialog.newInstance(activity, title)
                dialog.setTermsList(list ?: emptyList())
                dialog.showDialog(activity, "NPTermsListDialog")
            }
        }
    }
}

/**
 * @hide
 * 유저 프로필
 */
fun showMyAccount(activity: Activity, title: String) {
    val sessionManager: NXToySessionManager = NXToySessionManager.getInstance()
    // Without a valid session the function returns silently and shows nothing.
    val session = sessionManager.validSession ?: return

    // The dialog receives the session's login type, display name and npaCode.
    val fragment: NPUserInfoDialog = NPUserInfoDialog.newInstance(
        activity,
        title,
        session.type,
        session.displayName,
        session.npaCode
    )
    fragment.showDialog(activity, "NPUserInfoDialog")
}

@Deprecated(
    message = "As of release 1.5.54. Will be removed on January 2023.",
    level = DeprecationLevel.WARNING
)
fun showGameInfo(activity: Activity) {
    val request = NXToyGetGameInfoRequest()

    NXToyRequestPostman.getInstance().postRequest(request) { result: NXToyResult ->
        if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
            val gameInfo = (result as NXToyGameInfoResult).result
            // The game info is passed to NPGameInfoDialog as a JSON string, not as an object.
            val json = Gson().toJson(gameInfo)

            activity.runOnUiThread {
                val gameInfoDialog: NPGameInfoDialog = NPGameInfoDialog.newInstance(activity, json)
                gameInfoDialog.showDialog(activity, "NPGameInfoDialog")
            }
        } else {
            // The whole result is logged under the GAME_INFO service category.
            ToyLog.e(
                logCategory = Service.GAME_INFO,
                msg = "failed GetGameInfo. result:$result"
            )

            activity.runOnUiThread {
                val alertDialog = NUIAlertDialog(activity)
                // The alert shows the result's errorText with the same localized confirm button as
                // the terms error.
                alertDialog.setMessage(result.errorText)
                alertDialog.setPositiveButton(NUILocaleManager.localizedContext(activity.applicationContext).getString(R.string.confirm), null)
                alertDialog.show()
            }
        }
    }
}
