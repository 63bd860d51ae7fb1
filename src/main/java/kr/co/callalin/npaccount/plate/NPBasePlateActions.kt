/*
 * Turns base plate clicks and UI events into actions and into NXToyResult reports for an
 * NPPlateListener. onClick is the entry point: it drops clicks while offline, logs the rest
 * through NPBasePlateLogger, then picks one private handler per NUIRecipe subtype. Handlers open
 * screens through NPAccount, NXBoardManager and other managers, and some also dismiss the shared
 * NUIBasePlateDialog before or after reporting. All reports pass through the private onResult,
 * onClose, onMeta and onError helpers, which set the requestTag (kept as is, PlateClosed or
 * PlateButtonClick) that lets the listener tell action results, button meta and closes apart.
 */
package kr.co.callalin.npaccount.plate

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.account.view.NXPNexonUnregisterDialog
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.board.NUIOperate
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.community.NUICommunity
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.plate.model.NUIRecipe
import com.callalin.platform.ui.plate.view.NUIBasePlateDialog
import com.callalin.platform.ui.policy.NXPPolicyManager
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.push.NUIPush
import com.callalin.platform.ui.push.NUIPushMenuOption
import com.callalin.platform.ui.service.NUIService
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIThemeUtils
import com.callalin.platform.ui.util.NUIToastUtil

import kr.co.callalin.mdev.android.web.NXPWebInfo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.NXToyAuthManager
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.board.NXBoardManager
import kr.co.callalin.npaccount.community.NPCommunity
import kr.co.callalin.npaccount.listener.NPPlateListener
import kr.co.callalin.npaccount.listener.NPTodayListener
import kr.co.callalin.npaccount.plate.result.NXToyPlateActionPerformedResult
import kr.co.callalin.npaccount.sns.NXPKakaoSocialManager
import kr.co.callalin.npaccount.urlcallsettings.NXPUrlCallSettingsManager
import kr.co.callalin.toy.android.ui.baseplate.NXPGameInfoDialog

/**
 * A user dismissal is reported as a close with a default result.
 */
internal fun onUserDismiss(listener: NPPlateListener?) {
    listener?.let { onClose(it) }
}

/**
 * The argument order selects the private onError(listener, error) overload below; a null listener
 * means the error is not reported at all.
 */
internal fun onError(error: NUIError, listener: NPPlateListener?) {
    listener?.let { onError(it, error) }
}

/**
 * Sends a clicked recipe to its handler. Some handlers close the plate and report through the
 * listener; others only open a screen and report nothing. A null listener just skips every
 * callback.
 */
internal fun onClick(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe,
    group: Int,
    params: Map<String, Any>,
    listener: NPPlateListener?,
    logger: NPBasePlateLogger
) {
    ToyLog.dd("<Base Plate> Click: $recipe")

    // Clicks are dropped while offline, before logging, so onRecipeClick only records clicks that
    // were acted on.
    if (!NXPDevice.isAvailableNetwork(activity)) {
        ToyLog.dd("<Base Plate> Ignore click, Network is not connected.")
        // The message is read through NUILocaleManager's localized context rather than the
        // activity's own resources.
        val message =
            NUILocaleManager.localizedContext(activity).getString(R.string.npres_check_network)
        NUIToastUtil.show(activity, message, Toast.LENGTH_SHORT)
        return
    }

    // Logging happens before dispatch, so every online click is recorded, including NotImplemented
    // recipes and actions that later fail.
    logger.onRecipeClick(recipe)

    // Handlers that are not given the dialog or the listener leave both alone: Url, Faq or Terms,
    // for instance, open a screen and report nothing.
    when (recipe) {
        is NUIRecipe.BatchNotice -> handleBatchNotice(activity, recipe)
        is NUIRecipe.Notice -> handleNotice(activity)
        is NUIRecipe.Faq -> handleFAQ(activity)
        is NUIRecipe.Terms -> handleTerms(activity, recipe)
        is NUIRecipe.Account -> handleAccount(activity, recipe)
        is NUIRecipe.CustomerCenter -> handleCustomerCenter(activity, params)
        is NUIRecipe.NexonCustomerCenter -> handleNexonCustomerCenter(activity, recipe, params)
        is NUIRecipe.GameInfo -> handleGameInfo(activity, recipe)
        is NUIRecipe.Url -> handleUrl(activity, recipe)
        is NUIRecipe.UrlBypass -> handleUrlBypass(activity, recipe)
        is NUIRecipe.UrlExternal -> handleUrlExternal(activity, recipe)
        is NUIRecipe.GameDataBackUp -> handleGameDataBackUp(activity, recipe, listener)
        is NUIRecipe.GameDataRestore -> handleGameDataRestore(activity, dialog, recipe, listener)
        is NUIRecipe.Meta -> handleMeta(dialog, recipe, listener)
        is NUIRecipe.PushSetting -> handlePushSetting(activity, recipe, listener)
        is NUIRecipe.Today -> handleToday(activity, dialog, group, listener)
        is NUIRecipe.Probability -> handleProbability(activity)
        is NUIRecipe.Community -> handleCommunity(activity, dialog, recipe, listener)
        is NUIRecipe.KRPCAccountDeletion -> handleKRPCAccountDeletion(
            activity, dialog, recipe, listener
        )

        is NUIRecipe.GlobalAccountDeletion -> handleGlobalAccountDeletion(
            activity,
            dialog,
            listener
        )

        is NUIRecipe.KakaoAccount -> handleKakaoAccount(activity)
        is NUIRecipe.UserConsentList -> handleUserConsentList(activity, recipe)
        is NUIRecipe.NexonOpenAPIPolicy -> handleNexonOpenApiPolicy(activity, recipe, listener)
        is NUIRecipe.NotImplemented -> {
            // No action.
        }
    }
}

private fun handleBatchNotice(activity: Activity, recipe: NUIRecipe.BatchNotice) {
    // The list URI is converted to the current light or dark color system before it is loaded.
    val baseUrl = NXBoardManager.getInstance().getBatchNoticeUri("list", null)
    val uri = NUIThemeUtils.toCurrentColorSystemUri(baseUrl, activity)
    val url = uri.toString()
    ToyLog.dd("<Base Plate> Handle Batch Notice, url: $url")
    // The recipe title becomes the page title, and the plate listener is not handed on, so this
    // action reports nothing back.
    NPAccount.getInstance(activity).showWeb(activity, NXPWebInfo(url).apply {
        title = recipe.title
    }, null)
}

private fun handleNotice(activity: Activity) {
    NPAccount.getInstance(activity).showNotice(activity)
}

private fun handleFAQ(activity: Activity) {
    NPAccount.getInstance(activity).showFAQ(activity)
}

private fun handleTerms(activity: Activity, recipe: NUIRecipe.Terms) {
    NPAccount.getInstance(activity).showTermsList(activity, recipe.title)
}

private fun handleAccount(activity: Activity, recipe: NUIRecipe.Account) {
    NPAccount.getInstance(activity).showMyAccount(activity, recipe.title)
}

private fun handleCustomerCenter(activity: Activity, params: Map<String, Any>) {
    ToyLog.dd("<Base Plate> Handle Customer Center, parmas: $params")
    // The params map that onClick received is passed on unchanged.
    NPAccount.getInstance(activity).showHelpCenter(activity, params)
}

/**
 * Unlike handleCustomerCenter, this goes through NXBoardManager and also passes the recipe title;
 * the plate listener is not passed, so nothing is reported.
 */
private fun handleNexonCustomerCenter(
    activity: Activity, recipe: NUIRecipe.NexonCustomerCenter, params: Map<String, Any>
) {
    ToyLog.dd("<Base Plate> Handle Nexon Customer Center, parmas: $params")
    NXBoardManager.getInstance().showNexonCustomerCenter(activity, params, recipe.title, null)
}

private fun handleGameInfo(activity: Activity, recipe: NUIRecipe.GameInfo) {
    // The recipe's raw JSON is handed to NXPGameInfoDialog unparsed, together with its title.
    NXPGameInfoDialog.newInstance(activity, recipe.title, recipe.jsonString)
        .showDialog(activity, "NXPGameInfoDialog")
}

/**
 * Opens the URL in the web view through showWeb, like the batch notice, but without converting the
 * URL to the current color system.
 */
private fun handleUrl(activity: Activity, recipe: NUIRecipe.Url) {
    NPAccount.getInstance(activity).showWeb(activity, NXPWebInfo(recipe.url).apply {
        title = recipe.title
    }, null)
}

private fun handleUrlBypass(activity: Activity, recipe: NUIRecipe.UrlBypass) {
    // Unlike handleUrl, the URL goes to NXPUrlCallSettingsManager's custom tab, and unlike
    // handleUrlExternal no Intent is built here.
    NXPUrlCallSettingsManager.getInstance().showCustomTab(activity, recipe.url, null)
}

private fun handleUrlExternal(activity: Activity, recipe: NUIRecipe.UrlExternal) {
    // Any failure to start a viewer, such as no app for the URL or a bad URI, is logged and
    // swallowed, so the plate stays open. NEW_TASK makes the viewer open in its own task.
    try {
        activity.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(recipe.url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    } catch (t: Throwable) {
        ToyLog.d(Operate.BASE_PLATE, "Exception while handling external URL:\n" + t)
    }
}

private fun handleGameDataBackUp(
    activity: Activity, recipe: NUIRecipe.GameDataBackUp, listener: NPPlateListener?
) {
    // Unlike restore, backup never dismisses the plate; every backup result goes straight to the
    // listener, with its tag left as it is by onResult.
    NPAccount.getInstance(activity).showDataBackup(activity, recipe.title, { result ->
        listener?.let { onResult(it, result) }
    })
}

private fun handleGameDataRestore(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe.GameDataRestore,
    listener: NPPlateListener?
) {
    // Closes the plate only when the restore succeeds, so the user can retry after a failure; the
    // listener hears every result either way.
    NPAccount.getInstance(activity).showDataRestore(activity, recipe.title, { result ->
        if (result.errorCode == NXToyErrorCode.SUCCESS.code) {
            dialog.dismiss()
        }
        // The dismiss comes first, so on success the listener hears the result after the plate is
        // gone.
        listener?.let { onResult(it, result) }
    })
}

private fun handleMeta(
    dialog: NUIBasePlateDialog, recipe: NUIRecipe.Meta, listener: NPPlateListener?
) {
    ToyLog.d(Operate.BASE_PLATE, "Meta: ${recipe.jsonString}")
    // The plate is dismissed before the meta JSON reaches the listener.
    dialog.dismiss()
    // onMeta wraps the JSON with the PlateButtonClick tag; no close follows it, unlike the Today
    // flow.
    listener?.let { onMeta(it, recipe.jsonString) }
}

private fun handlePushSetting(
    activity: Activity, recipe: NUIRecipe.PushSetting, listener: NPPlateListener?
) {
    // The plate stays open while the recipe's labels customize the push settings dialog, and the
    // dialog's callback is turned into a single NXToyResult for the listener.
    NUIPush.getInstance().showPushSettingDialog(
        activity,
        NXPPolicyManager.getInstance(),
        NXPTermsManager.getInstance(),
        NUIService.getInstance().authenticationEnvironment,
        NUIPushMenuOption(
            title = recipe.title,
            pushLabelName = recipe.pushLabel,
            smsLabelName = recipe.smsLabel,
            nightPushLabelName = recipe.nightPushLabel,
            emailLabelName = recipe.emailLabel
        ),
        listener = { nexonError ->
            val toyResult = nexonError?.let {
                // The push error is kept under the ShowPushMenu tag. When there is no error, a
                // default NXToyResult with the same tag is sent, so the listener gets a result on
                // every close.
                NXToyResult(it.code, it.message, it.detail, NXToyRequestTag.ShowPushMenu.value)
            } ?: NXToyResult().apply {
                requestTag = NXToyRequestTag.ShowPushMenu.value
            }
            listener?.let { onResult(it, toyResult) }
        })
}

private fun handleToday(
    activity: Activity, dialog: NUIBasePlateDialog, group: Int, listener: NPPlateListener?
) {
    ToyLog.dd("<Base Plate> Handle Today, group: $group")
    // Only onClick is handled: it dismisses the plate, sends the meta, then sends a close, in that
    // order. Closing Today by itself sends nothing to the plate listener.
    NPAccount.getInstance(activity).showToday(activity, group, false,
        object : NPTodayListener {
            override fun onClick(meta: String) {
                dialog.dismiss()
                // The listener gets two results in a row: first a PlateButtonClick result carrying
                // the meta, then a default result tagged PlateClosed.
                listener?.let { onMeta(it, meta) }
                listener?.let { onClose(it) }
            }

            override fun onClose(result: NXToyCloseResult) {
                // Ignored
            }
        })
}

private fun handleProbability(activity: Activity) {
    NPAccount.getInstance(activity).showItemProbability(activity)
}

private fun handleCommunity(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe.Community,
    listener: NPPlateListener?
) {
    // The plate is dismissed before the community opens, so each later outcome is reported through
    // the listener with no plate on screen.
    dialog.dismiss()
    // Three callbacks follow: the first forwards meta JSON, the second casts its result to
    // NXToyResult and sends it as a close that onClose retags PlateClosed, and the third branches
    // on the result's errorCode.
    NPCommunity.showCommunity(activity, recipe.meta, { json ->
        listener?.let { onMeta(it, json) }
    }, { result ->
        listener?.let { onClose(it, result as NXToyResult) }
    }, { result ->
        when (result.errorCode) {
            // A restricted country closes at once, with no popup; like the other two branches, it
            // sends a fresh default result, so the listener never sees the community's error code.
            NXToyErrorCode.COMMUNITY_RESTRICT_COUNTRY.code -> listener?.let { onClose(it) }
            NXToyErrorCode.COMMUNITY_INVALID_PARAMETER.code -> {
                // The close is sent only from the coming-soon popup's callback, so the listener
                // hears nothing until that popup is done.
                NUICommunity.showComingSoonPopup(activity, {
                    listener?.let { onClose(it) }
                })
            }

            else -> {
                // Any other code, for example a network error, shows the unavailable popup and
                // closes from its callback with a default PlateClosed result.
                NUICommunity.showUnavailablePopup(activity, {
                    listener?.let { onClose(it) }
                })
            }
        }
    })
}

private fun handleKRPCAccountDeletion(
    activity: Activity,
    dialog: NUIBasePlateDialog,
    recipe: NUIRecipe.KRPCAccountDeletion,
    listener: NPPlateListener?
) {
    // The session is read once, when the click is handled, and supplies the account type and
    // masked email shown in the unregister dialog.
    val session = NXToySessionManager.getInstance().session
    NXPNexonUnregisterDialog.newInstance(
        activity,
        recipe.title,
        session.type,
        session.maskedEmailId
    ).apply {
        // A null result is dropped, which leaves the plate open. Any other result dismisses the
        // plate before it is passed on.
        setResultListener { result ->
            result?.let {
                dialog.dismiss()
                listener?.let { listener -> onResult(listener, result) }
            }
        }
    }.showDialog(activity, "NPUserInfoDialog")
}

private fun handleGlobalAccountDeletion(
    activity: Activity, dialog: NUIBasePlateDialog, listener: NPPlateListener?
) {
    // This flag is cleared only in the failure branch; on success the plate is dismissed instead.
    dialog.ignoreUserInteractions = true
    // The plate ignores touches while the deletion request runs, so the user cannot start a second
    // action; every error turns touches back on, and every error other than ArenaCSPageClosed
    // shows an alert.
    NXToyAuthManager.getInstance().deleteAccount(activity, { result ->
        if (result.errorCode == AuthErrorCode.Success.value) {
            dialog.dismiss()
            // On success the plate is dismissed first, and then the deleteAccount result goes
            // through onResult without being retagged.
            listener?.let { onResult(it, result) }
        } else {
            // Failures never reach the listener: the plate stays open with touches restored, so
            // the user can try again.
            dialog.ignoreUserInteractions = false
            if (result.errorCode != AuthErrorCode.ArenaCSPageClosed.value) {
                // The alert shows the result's errorText with a localized confirm button and no
                // click handler.
                NUIAlertDialog(activity).apply {
                    setMessage(result.errorText)
                    setPositiveButton(
                        NUILocaleManager.localizedContext(activity).getString(R.string.confirm), null
                    )
                }.show()
            }
        }
    })
}

private fun handleKakaoAccount(activity: Activity) {
    // Opens the Kakao message settings; the plate and the listener are left alone.
    NXPKakaoSocialManager.getInstance().showKakaoMessageSettings(activity, null)
}

private fun handleUserConsentList(activity: Activity, recipe: NUIRecipe.UserConsentList) {
    // An empty consent payload is logged and skipped, so no empty list is opened.
    if (recipe.jsonString.isEmpty()) {
        ToyLog.e(Operate.USER_CONSENT_POPUP, "No user consent data.")
        return
    }

    // The title and the non-empty JSON are handed to NUIOperate unparsed.
    NUIOperate.showUserConsentList(activity, recipe.title, recipe.jsonString)
}

private fun handleNexonOpenApiPolicy(
    activity: Activity, recipe: NUIRecipe.NexonOpenAPIPolicy, listener: NPPlateListener?
) {
    // Without a valid session no policy dialog is shown and the listener gets
    // TOYSERVER_AUTH_NOT_VALID. With a session the dialog reports nothing back to the listener.
    if (NXToySessionManager.getInstance().validSession == null) {
        // Sent through onResult, so unlike closes this result is not retagged PlateClosed.
        listener?.let {
            onResult(
                it,
                NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code, "not logged in user", "")
            )
        }
        return
    }

    // With a session the plate stays open and the listener is not passed to the dialog.
    NUINexonOpenApiPolicy().showPolicyDialog(
        activity,
        title = recipe.title,
        label = recipe.openApiLabel,
        manager = NXPPolicyManager.getInstance()
    )
}

/**
 * Passes the result through unchanged, keeping whatever requestTag the action set, unlike onClose,
 * which overwrites it.
 */
private fun onResult(listener: NPPlateListener, result: NXToyResult) {
    listener.onActionPerformedResult(result)
}

/**
 * Every close is tagged PlateClosed, overwriting whatever tag the passed result carried. With no
 * result given, a fresh default NXToyResult is used.
 */
private fun onClose(listener: NPPlateListener, result: NXToyResult = NXToyResult()) {
    // The tag is written into the passed object, so a result given by the caller, such as the
    // community's close result, is changed in place.
    result.requestTag = NXToyRequestTag.PlateClosed.value
    listener.onActionPerformedResult(result)
}

/**
 * Meta strings are wrapped in a plate result tagged PlateButtonClick, so the listener can tell
 * them apart from closes.
 */
private fun onMeta(listener: NPPlateListener, result: String) {
    // A fresh NXToyPlateActionPerformedResult is built on each call, and its result field holds
    // the raw meta string.
    val toyResult = NXToyPlateActionPerformedResult().apply {
        this.result = result
        this.requestTag = NXToyRequestTag.PlateButtonClick.value
    }
    listener.onActionPerformedResult(toyResult)
}

/**
 * A UI error is reported as a close: it carries the error's code and message, an empty detail, and
 * the PlateClosed tag.
 */
private fun onError(listener: NPPlateListener, error: NUIError) {
    listener.onActionPerformedResult(
        NXToyResult(error.code, error.message, "", NXToyRequestTag.PlateClosed.value)
    )
}
