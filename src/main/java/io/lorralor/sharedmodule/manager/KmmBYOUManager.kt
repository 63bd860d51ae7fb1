/*
 * Runs the BYOU invitation flow against cloud functions: it resolves an invitation, decides
 * whether the current user may go on, screens an application and creates a participant. Requests
 * go through KmmNetworkManager.parseCloudKMM or KmmParseCloud, JSON replies are decoded with
 * KmmNetworkManager.json, and every dialog or prompt call is switched to Dispatchers.Main. The
 * outcome of the user check is not returned. validateBYOUUser stores resultCallback, and whichever
 * branch finishes later invokes it: the direct branches, checkBYOUUserStatus, the email prompt or
 * the code verification. Code verification also uses codeCallback, which
 * requestBYOUVerificationCode sets and validateBYOUVerificationCode reads, so validateBYOUUser
 * must run first to install the listener.
 */
package io.lorralor.sharedmodule.manager

import io.ktor.client.plugins.ClientRequestException
import io.lorralor.sharedmodule.Platform
import io.lorralor.sharedmodule.datetime.TimeZone
import io.lorralor.sharedmodule.enum_.KmmBYOUDestination
import io.lorralor.sharedmodule.enum_.KmmParseResponseType
import io.lorralor.sharedmodule.model.KmmCampaignParticipant
import io.lorralor.sharedmodule.model.KmmInvitedUser
import io.lorralor.sharedmodule.model.KmmTaskApplication
import io.lorralor.sharedmodule.model._ParseError
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.KmmStrings
import io.lorralor.sharedmodule.utils.KmmUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject

/**
 * This is a singleton, so resultCallback, codeCallback and currentInvitedUser are shared by every
 * caller, and a second flow started before the first ends overwrites the first flow's callbacks.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
object KmmBYOUManager {

    // region Constants ----------------------------------------------------------------------------

    private const val CODE_ONE = 1
    /**
     * These values are compared with the code of a _ParseError decoded in checkBYOUUserStatus, and
     * several of them share one branch there. A new constant has no effect until it is added to
     * that when.
     */
    private const val CODE_TWO = 2
    private const val CODE_THREE = 3
    private const val CODE_FORTY = 40
    private const val CODE_FORTY_ONE = 41
    private const val CODE_FIFTY_ONE = 51
    private const val CODE_FIVE = 5
    private const val CODE_SIX = 6
    private const val CODE_SEVEN = 7
    private const val CODE_EIGHT = 8
    private const val CODE_NINE = 9

    // endregion

    // region Properties ---------------------------------------------------------------------------

    val scope = CoroutineScope(Job() + Dispatchers.Default)
    /**
     * Every call in this object passes true or false first (whether the flow may proceed), false
     * second, and an optional verification token third. Most finishing branches set it back to
     * null so a later flow cannot receive a stale report.
     */
    internal var resultCallback: ((Boolean, Boolean, String?) -> Unit)? = null
    /**
     * validateBYOUVerificationCode clears this only after a request that does not throw, so it
     * survives failed code attempts.
     */
    private var codeCallback: ((Boolean, String?) -> Unit)? = null /* (isValid, verificationToken) */

    /**
     * The lazy is evaluated on the first read and then cached for the life of the process, so
     * later changes to kmmConfig or to the identity are not seen. When isNexon() is true but the
     * config or its flag is null, the result defaults to true.
     */
    private val forceNexonLogInLazy = lazy {
        if (KmmIdentityManager.isNexon()) return@lazy KmmThinkerDataManager.kmmConfig?.forceNEXONLogin ?: true
        else return@lazy false
    }

    val forceNexonLogIn: Boolean
        get() { return forceNexonLogInLazy.value }

    /**
     * startBYOUProcess overwrites this on every call, setting it to null when the reply holds no
     * invited user.
     */
    var currentInvitedUser: KmmInvitedUser? = null

    // endregion

    // region Implementation -----------------------------------------------------------------------

    internal suspend fun confirmUserCancelProcess(context: Any?): Boolean =
        withContext(Dispatchers.Main) { showUserCancelPrompt(context) }

    /**
     * A token in the reply goes to resultCallback. A reply with no token, or a null reply, calls
     * codeCallback with (true, null). Any failure only shows a dialog and invokes neither
     * callback, so the user can retry the code.
     */
    internal suspend fun validateBYOUVerificationCode(context: Any?, code: String, invitedEmailAddress: String) {
        try {
            val verificationData = KmmParseCloud
                .validateBYOUAccountVerificationCode(invitedEmailAddress, code) as EmailCodeVerificationResponse?
            val verificationToken = verificationData?.token

            if (verificationToken != null) resultCallback?.invoke(true, false, verificationToken)
            else codeCallback?.invoke(true, null)
            codeCallback = null
        } catch (e: Throwable) {
            val message = KmmCommonUtil.getDisplayMessage(e)

            // The match is on the exact display message. Any other text, including a reworded or
            // localized one, falls through to the generic error dialog, which shows that text.
            when (message) {
                "code not matched", "user not found" -> {
                    withContext(Dispatchers.Main) { showVerificationFailed(context, invitedEmailAddress) }
                }
                "expired" -> {
                    withContext(Dispatchers.Main) { showCodeExpired(context, invitedEmailAddress) }
                }
                else -> {
                    withContext(Dispatchers.Main) { showVerificationError(context, message, invitedEmailAddress) }
                }
            }
        }
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun createBYOUParticipant(invitedUserId: String?, applicationId: String?, campaignGigId: String?, campaignId: String?, handleNexon: Boolean): KmmCampaignParticipant {
        val params = KmmParseCloud.notNullParams(mapOf(
            "invitedUserId" to invitedUserId,
            "applicationId" to applicationId,
            "campaignGigId" to campaignGigId,
            "campaignId" to campaignId
        ))
        // The same parameters are sent to either function; handleNexon only chooses the function
        // name.
        val functionName = if (handleNexon) "handleNEXONBYOUParticipant" else "createBYOUParticipant"
        val rawResponse = KmmNetworkManager.parseCloudKMM(functionName, params, KmmParseResponseType.JSON_OBJECT)
        // A reply that is not a JSON object becomes a Throwable with "no participant created".
        // Serializer errors from the next line also propagate to the caller.
        val participantJson = rawResponse as? JsonObject ?: throw Throwable("no participant created")
        val participant = KmmNetworkManager.json.decodeFromJsonElement(KmmCampaignParticipant.serializer(), participantJson)
        // The participant is cached before it is returned, so code that reads
        // KmmThinkerDataManager afterwards already sees it.
        KmmThinkerDataManager.updateParticipant(participant)
        return participant
    }

    /**
     * A non-null deepLinkType always decides the result, and invitedUser is then ignored. For
     * example, deepLinkType "foo" with invitationType "accept" gives NONE. Only a null
     * deepLinkType falls back to invitationType, where "apply" leads to PROJECT only when a
     * participant already exists.
     */
    fun deepLinkDestination(deepLinkType: String?, invitedUser: KmmInvitedUser?): KmmBYOUDestination =
        if (deepLinkType != null) when (deepLinkType) {
            "applicationInvitation" -> KmmBYOUDestination.GIG
            "participationInvitationAll" -> KmmBYOUDestination.PROJECT
            "participationInvitation" -> KmmBYOUDestination.PROJECT
            "byouPublic" -> KmmBYOUDestination.GIG
            else -> KmmBYOUDestination.NONE
        } else when (invitedUser?.invitationType) {
            "accept" -> KmmBYOUDestination.PROJECT
            "publicAccept" -> KmmBYOUDestination.PROJECT
            "apply" -> if (invitedUser.campaignParticipant != null) KmmBYOUDestination.PROJECT else KmmBYOUDestination.GIG
            else -> KmmBYOUDestination.NONE
        }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun didIAppliedBYOUGig(campaignGigId: String?): Boolean {
        // A null id returns false without any network call.
        if (campaignGigId == null) return false
        val params = mapOf("campaignGigId" to campaignGigId)
        // Returns true only when the reply is an object whose "result" decodes to "existing". A
        // missing key or a non-object reply gives false, while a non-string "result" makes
        // decoding throw.
        return ((KmmNetworkManager.parseCloudKMM("checkGigApplicationHistory", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject)
            ?.get("result") ?.let { KmmNetworkManager.json.decodeFromJsonElement(String.serializer(), it) }) == "existing"
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun startBYOUProcess(context: Any?, invitedUserId: String?, email: String?, inviteCode: String?, useNexon: Boolean): Map<String, Any?> {
        // At least one of inviteCode or invitedUserId is needed; an email alone is rejected before
        // any request is made.
        if (inviteCode == null && invitedUserId == null) throw IllegalArgumentException("Missing Params")

        // Only non-null arguments become request keys.
        val params = mutableMapOf<String, String?>()
        invitedUserId?.let { params["invitedUserId"] = it }
        email?.let { params["email"] = it }
        inviteCode?.let { params["inviteCode"] = it }
        val invitedUserMap = KmmNetworkManager.parseCloudKMM("validateAndGetInvitedUser", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        val invitedUser = invitedUserMap?.get("invitedUser")?.let { KmmNetworkManager.json.decodeFromJsonElement(KmmInvitedUser.serializer(), it) }
        val sessionToken = invitedUserMap?.get("sessionToken")?.let { KmmNetworkManager.json.decodeFromJsonElement(String.serializer(), it) }
        // This is set even when invitedUser decodes to null, which replaces any earlier value.
        currentInvitedUser = invitedUser
        // The returned map uses the keys "invitedUser" and "sessionToken"; callers read these
        // names.
        return KmmParseCloud.notNullParams(mapOf(
            "invitedUser" to invitedUser,
            "sessionToken" to sessionToken
        ))
    }

    @Throws(ClientRequestException::class, Throwable::class)
    suspend fun validateBYOUScreener(context: Any?, invitedUser: KmmInvitedUser?, participantType: String?, campaignGigId: String?, surveyPackId: String?, completionId: String?, campaignId: String?, handleNexon: Boolean, popupMessage: String?): Any? {
        // The gig, survey pack and completion ids are required; campaignId and the invited user's
        // objectId are sent only when present.
        if (campaignGigId == null || surveyPackId == null || completionId == null) throw IllegalArgumentException("Missing Params")

        // participantType defaults to "manual" in the request, but the "auto" test below reads the
        // raw argument, so a null type never takes the automatic path.
        val params = mutableMapOf<String, Any?>(
            "campaignGigId" to campaignGigId,
            "surveyPackId" to surveyPackId,
            "completionId" to completionId,
            "participantType" to (participantType ?: "manual")
        )
        campaignId?.let { params["campaignId"] = it }
        invitedUser?.objectId?.let { params["invitedUserId"] = it }
        val validateResponseMap = KmmNetworkManager.parseCloudKMM("validateBYOUScreener", params, KmmParseResponseType.JSON_OBJECT) as? JsonObject
        val screenerResult = validateResponseMap?.get("screenerResult")?.let { KmmNetworkManager.json.decodeFromJsonElement(String.serializer(), it) }
        val applicationId = validateResponseMap?.get("applicationId")?.let { KmmNetworkManager.json.decodeFromJsonElement(String.serializer(), it) }
        val application = validateResponseMap?.get("application")?.let { KmmNetworkManager.json.decodeFromJsonElement(KmmTaskApplication.serializer(), it) }

        when {
            // This branch needs all three conditions. An "accepted" result with no decoded
            // application, or with an application that is not qualified, matches no later branch
            // and ends in the "Wrong Screener result" exception.
            screenerResult == "accepted" && application != null && application.isQualified -> {
                if (participantType == "auto") {
                    // The top-level applicationId is preferred; if both it and
                    // application.objectId are null, the !! throws before any participant request.
                    val appliedId = applicationId ?: application.objectId!!
                    params["applicationId"] = appliedId
                    try {
                        // A failed creation is caught below and shown as a dialog rather than
                        // rethrown, so the caller still receives null.
                        createBYOUParticipant(invitedUser?.objectId, appliedId, campaignGigId, campaignId, handleNexon)
                        withContext(Dispatchers.Main) { showScreenerCompleted(context) }
                    } catch (e: Throwable) {
                        val message = KmmCommonUtil.getDisplayMessage(e)
                        // A message containing "Max participants" is shown as a success, using the
                        // successfully-applied title and the contact-later body. Any other message
                        // gets a null title and the raw display message as its body.
                        val title = if (message.contains("Max participants")) KmmStrings.get(context, "common_text_successfully_applied") else null
                        val body = if (message.contains("Max participants")) KmmStrings.get(context, "common_msg_application_completed_contact_later") else KmmCommonUtil.getDisplayMessage(e)
                        withContext(Dispatchers.Main) { showScreenerError(context, title, body) }
                    }
                } else {
                    // For any type other than "auto", only the popup is shown, and no participant
                    // is created here.
                    showSuccessfullyAppliedPopup(context, popupMessage)
                }
            }
            // Both of these results are treated as a completed application, not as a rejection.
            screenerResult == "undecided" || screenerResult == "partially accepted" -> {
                showSuccessfullyAppliedPopup(context, popupMessage)
            }
            screenerResult == "rejected" -> {
                // The rejection dialog appears only when there is no invited user and
                // forceNexonLogIn is false. Every other rejected case shows the same success popup
                // as an undecided result.
                if (invitedUser == null && !forceNexonLogIn) {
                    withContext(Dispatchers.Main) { showScreenerRejected(context) }
                } else {
                    showSuccessfullyAppliedPopup(context, popupMessage)
                }
            }
            else -> throw IllegalArgumentException("Wrong Screener result")
        }
        // The result is always null; outcomes reach the user through dialogs, and failures reach
        // the caller as exceptions.
        return null
    }

    /**
     * The branches are tried in order: the forced-login path, then a valid email, then an invited
     * user, then an anonymous current user, and finally a plain pass.
     */
    suspend fun validateBYOUUser(context: Any?, email: String?, screenName: String?, invitedUser: KmmInvitedUser?, isEmailRequired: Boolean, callback: ((Boolean, Boolean, String?) -> Unit)?) {
        resultCallback = callback
        // Clearing this stops a code verification left over from an earlier flow from reporting
        // into this one.
        codeCallback = null
        // An explicit screenName takes priority over the invitation's userName.
        val screenName2 = screenName ?: invitedUser?.userName
        when {
            forceNexonLogIn -> {
                // With no invitation to match against, the forced-login path lets the user through
                // at once.
                if (invitedUser == null) {
                    resultCallback?.invoke(true, false, null)
                    resultCallback = null
                } else if (invitedUser.completedUser != null) {
                    // BYOU participant is already completed by a NEXON account.
                    if (invitedUser.completedUser?.objectId == KmmIdentityManager.myKmmUser?.objectId) {
                        resultCallback?.invoke(true, false, null)
                        resultCallback = null
                    } else {
                        withContext(Dispatchers.Main) { showNexonAccountMismatch(context) }
                        resultCallback?.invoke(false, false, null)
                        resultCallback = null
                    }
                } else {
                    // checkInviteCode keeps prompting until the code matches or the user dismisses
                    // the prompt. Dismissing at this first prompt reports false straight away.
                    val code = showInviteCodeInput(context)
                    if (code != null) {
                        val isValid = checkInviteCode(context, invitedUser.objectId, code)
                        resultCallback?.invoke(isValid, false, null)
                    } else resultCallback?.invoke(false, false, null)
                    resultCallback = null
                }

            }
            // A usable email goes straight to the server check, which reports through
            // resultCallback itself.
            email != null && email.isNotBlank() && KmmUtility.isValidEmail(email) -> {
                checkBYOUUserStatus(context, email, screenName2, invitedUser, isEmailRequired)
            }
            invitedUser != null -> {
                val currentUser = KmmIdentityManager.myKmmUser
                // An anonymous current user is always prompted, even when skipEmailCheck is set.
                if (currentUser?.isAnonymous == true) {
                    showEmailAndScreenNamePrompt(context, invitedUser, screenName2, isEmailRequired)
                } else {
                    // Only an explicit true skips the check; a null value is treated as false.
                    if (invitedUser.skipEmailCheck == true) {
                        resultCallback?.invoke(true, false, null)
                        resultCallback = null
                    } else {
                        val invitedEmail = invitedUser.email
                        if (invitedEmail != null) {
                            // This is an exact, case-sensitive string comparison, so any
                            // difference in case sends the user to the prompt.
                            if (invitedEmail == KmmIdentityManager.myKmmUser?.email) {
                                resultCallback?.invoke(true, false, null)
                                resultCallback = null
                            } else {
                                showEmailAndScreenNamePrompt(context, invitedUser, screenName2, isEmailRequired)
                            }
                        } else {
                            // An invitation with no email lets the user proceed.
                            resultCallback?.invoke(true, false, null)
                        }
                    }
                }
            }
            // This is reached only when no valid email was given and there is no invited user.
            KmmIdentityManager.myKmmUser?.isAnonymous == true -> {
                showEmailAndScreenNamePrompt(context, invitedUser, screenName2, isEmailRequired)
            }

            else -> resultCallback?.invoke(true, false, null)
        }
    }

    private suspend fun checkBYOUUserStatus(context: Any?, email: String?, screenName: String?, invitedUser: KmmInvitedUser?, isEmailRequired: Boolean) {
        // Optional values are added only when non-null, while locale and timezone id are always
        // sent.
        val params = HashMap<String, String?>().apply {
            invitedUser?.objectId?.let { put("invitedUserId", it) }
            email?.let { put("email", it) }
            screenName?.let { put("screenName", it) }
            put("deviceLocale", Platform.locale)
            put("timeZoneStr", TimeZone.currentSystemDefault().id)
        }

        try {
            // The NONE response type means the body is ignored, so any call that does not throw
            // counts as a pass.
            KmmNetworkManager.parseCloudKMM("validateBYOUUser", params, KmmParseResponseType.NONE)
            resultCallback?.invoke(true, false, null)
        } catch (e: Throwable) {
            val message = e.message
            if (message == null) {
                return
            }
            // The exception message is expected to hold a JSON _ParseError. Text that is not JSON
            // makes decodeFromString throw, which leads to the unexpected-error dialog and a false
            // report.
            try {
                val parseError = KmmNetworkManager.json.decodeFromString(_ParseError.serializer(), message)
                when (parseError.code) {
                    // Only this branch, the fallback and a decode failure report false here. The
                    // CODE_TWO/CODE_FIFTY_ONE, CODE_NINE and CODE_FORTY group branches show UI
                    // without invoking resultCallback in this function.
                    CODE_ONE -> {
                        withContext(Dispatchers.Main) { showUserStatusAlert(context, parseError.error) }
                        resultCallback?.invoke(false, false, null)
                    }
                    CODE_TWO,
                    CODE_FIFTY_ONE -> {
                        withContext(Dispatchers.Main) { showUserStatusAlertWithInvite(context, parseError.error, invitedUser, screenName, isEmailRequired) }
                    }
                    CODE_THREE,
                    CODE_SIX -> {
                        if (email != null) {
                            // The lambda becomes codeCallback. A verification that returns no
                            // token reports (true, null) through it, while a token skips it and
                            // goes to resultCallback directly.
                            requestBYOUVerificationCode(context, email) { isValid, verificationToken ->
                                resultCallback?.invoke(isValid, false, verificationToken)
                            }
                        } else {
                            resultCallback?.invoke(false, false, null)
                        }
                    }
                    CODE_NINE -> {
                        withContext(Dispatchers.Main) { launchInvite(context, invitedUser, screenName, isEmailRequired) }
                    }
                    CODE_FORTY,
                    CODE_FORTY_ONE,
                    CODE_FIVE,
                    CODE_SEVEN,
                    CODE_EIGHT -> {
                        // The action label depends on whether the current user is anonymous at the
                        // moment the alert is built.
                        val actionText = if (KmmIdentityManager.myKmmUser?.isAnonymous == true)
                            KmmStrings.get(context, "common_text_log_in") else KmmStrings.get(context, "common_text_logout")
                        withContext(Dispatchers.Main) { showUserStatusAlertWithAction(context, parseError.error, actionText) }
                    }
                    else -> {
                        withContext(Dispatchers.Main) { showUserStatusFallbackAlert(context, parseError.error) }
                        resultCallback?.invoke(false, false, null)
                    }
                }
            } catch (e2: Throwable) {
                withContext(Dispatchers.Main) { showUnexpectedError(context, e2) }
                resultCallback?.invoke(false, false, null)
            }
        }
    }

    private suspend fun showSuccessfullyAppliedPopup(context: Any?, popupMessage: String?): Boolean {
        // A custom popupMessage replaces the body and leaves the title empty; otherwise both texts
        // come from string resources.
        val (title, body) = if (popupMessage != null) {
            Pair("", popupMessage)
        } else {
            Pair(KmmStrings.get(context, "common_text_successfully_applied"),
                KmmStrings.get(context, "common_msg_application_completed_contact_later"))
        }
        // The dialog's Boolean is returned, but every caller in this object discards it.
        return withContext(Dispatchers.Main) { showAppliedPopup(context, title, body) }
    }

    internal suspend fun showInviteCodeInput(context: Any?): String? =
        withContext(Dispatchers.Main) { showInviteCodeDialog(context) }

    internal suspend fun showEmailAndScreenNamePrompt(context: Any?, invitedUser: KmmInvitedUser?, screenName: String?, isEmailRequired: Boolean) {
        val strings = listOf(KmmStrings.get(context, "common_text_email"), KmmStrings.get(context, "common_text_name"))
        // The dialog runs on Main. A null result means the user cancelled, which reports false.
        val inputs = withContext(Dispatchers.Main) { collectPromptInputs(screenName, context, strings) }

        if (inputs == null) {
            resultCallback?.invoke(false, false, null)
            return
        }

        // The first input is the email and the last is the screen name, and the email is checked
        // first.
        if (KmmUtility.isValidEmail(inputs.first())) {
            if (inputs.last().isNotBlank()) {
                checkBYOUUserStatus(context, inputs.first(), inputs.last(), invitedUser, isEmailRequired)
            } else {
                // The validation-error callback is not a suspend function, so the prompt is
                // started again in scope instead of being awaited.
                KmmCommonUtil.showScreenNameValidationError(context, inputs.last()) {
                    scope.launch { showEmailAndScreenNamePrompt(context, invitedUser, screenName, isEmailRequired) }
                }
            }
        } else {
            val message = KmmStrings.get(context, "common_text_invalid_email")
            KmmUtility.showToast(context, message, 2)
            // An invalid email shows a toast and then reopens the prompt recursively until the
            // user enters a valid email or cancels.
            showEmailAndScreenNamePrompt(context, invitedUser, screenName, isEmailRequired)
        }
    }

    internal suspend fun requestBYOUVerificationCode(context: Any?, email: String, callback: ((Boolean, String?) -> Unit)?) {
        // A null callback keeps any listener already installed, so a resend still reports to the
        // original one.
        if (callback != null) codeCallback = callback
        try {
            KmmParseCloud.requestBYOUAccountVerificationCode(email)
            // The code dialog opens only after the request succeeds. A failure goes to the error
            // callback helper and an error dialog, and neither callback is invoked.
            showBYOUVerificationCodeInput(context, email)
        } catch (e: Throwable) {
            KmmCommonUtil.invokeFirebaseErrorCallback(e)
            withContext(Dispatchers.Main) { showVerificationRequestError(context, e) }
        }
    }

    internal suspend fun showBYOUVerificationCodeInput(context: Any?, email: String) {
        withContext(Dispatchers.Main) { showVerificationCodeDialog(context, email) }
    }

    /**
     * Each mismatch reopens the invite code prompt and checks the new code recursively. Any
     * exception, including a null invitedUserId hitting !!, shows an invalid-code toast and
     * prompts again. The result is false only when the user dismisses the prompt.
     */
    private suspend fun checkInviteCode(context: Any?, invitedUserId: String?, code: String): Boolean = try {
        val params = mapOf("code" to code, "invitedUserId" to invitedUserId!!)
        if (KmmNetworkManager.parseCloudKMM("validateNEXONBYOUInviteCode", params, KmmParseResponseType.STRING) as? String == "match") {
            true
        } else {
            val inviteCode = showInviteCodeInput(context)
            if (inviteCode != null) checkInviteCode(context, invitedUserId, inviteCode) else false
        }
    } catch (e: Throwable) {
        KmmUtility.showToast(context, KmmStrings.get(context, "common_text_invalid_code"), 3)
        val inviteCode = showInviteCodeInput(context)
        if (inviteCode != null) checkInviteCode(context, invitedUserId, inviteCode) else false
    }

    // endregion

    // region Inner Classes ------------------------------------------------------------------------

    @Serializable data class EmailCodeVerificationResponse(val message: String? = null, val token: String? = null)

    // endregion
}
