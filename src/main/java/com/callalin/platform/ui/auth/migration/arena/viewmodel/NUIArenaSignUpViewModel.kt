/*
 * Drives an Arena sign-up screen by exposing observable flags and fields that a bound UI watches.
 * Each public action starts a coroutine on the main dispatcher, clears `error`, sets `isLoading`,
 * runs a blocking postman request on the IO dispatcher and then publishes the outcome to the
 * observable fields. `createOrGet` tries sign-up first; when the ID already exists it falls back
 * to the same user lookup that `fetchUserInfo` runs, sending a found guid to
 * `arenaAccountLinkedGuid` and otherwise a user to `pendingSignUpUser`. `linkAccount` is a
 * separate step that sets `didCompleteMigration` on success, and the text listeners recompute
 * `canRequest` from cached input.
 */
package com.callalin.platform.ui.auth.migration.arena.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.listener.NUITextViewChangeListener
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kr.co.callalin.npaccount.auth.request.NXPArenaSignUpRequest
import kr.co.callalin.npaccount.auth.request.NXPGetGlobalUserNoByArenaLoginRequest
import kr.co.callalin.npaccount.auth.request.NXPLinkMembershipRequest
import kr.co.callalin.npaccount.auth.result.NXPArenaSignUpResponse
import kr.co.callalin.npaccount.auth.result.NXPGetGlobalUserNoByArenaLoginResponse

class NUIArenaSignUpViewModel {
    val isLoading = ObservableBoolean(false)
    /**
     * True only while the cached email is non-empty and the cached password has at least eight
     * characters.
     */
    val canRequest = ObservableBoolean(false)
    val arenaAccountLinkedGuid = ObservableField<String>()
    val error = ObservableField<NUIError>()
    val pendingSignUpUser = ObservableField<NUIPendingSignUpUser>()
    val didCompleteMigration = ObservableBoolean(false)

    /**
     * Each listener receives only its own field's text, so both latest values are kept here to
     * evaluate `canRequest` together; starting empty keeps it false until both are typed.
     */
    private var emailCache: CharSequence = ""
    private var passwordCache: CharSequence = ""

    val emailTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            emailCache = sequence

            // `length > 7` means eight or more characters: a seven-character password such as
            // "abcdefg" keeps the button off even with an email entered.
            if (emailCache.isNotEmpty() && passwordCache.length > 7) {
                canRequest.set(true)
            } else {
                canRequest.set(false)
            }
        }
    }

    val passwordTextChangeListener = object : NUITextViewChangeListener {
        override fun onTextViewChanged(sequence: CharSequence) {
            passwordCache = sequence

            // Same rule as the email listener, so the result does not depend on which field was
            // edited last.
            if (emailCache.isNotEmpty() && passwordCache.length > 7) {
                canRequest.set(true)
            } else {
                canRequest.set(false)
            }
        }
    }

    fun createOrGet(
        emailID: String,
        encryptedPassword: String,
        uuid: String,
        uuid2: String,
        locale: String
    ) {
        // Every call builds its own scope, so overlapping calls run concurrently and write the
        // same shared fields.
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)
            // `ObservableField.set` notifies only when the value changes, so clearing first lets a
            // repeat lookup returning the same guid notify observers again.
            arenaAccountLinkedGuid.set(null)

            val arenaSignUpResult = requestSignUp(emailID, encryptedPassword, locale, uuid)
            arenaSignUpResult.onSuccess { arenaSignUpResult ->
                error.set(NUIError(code = AuthErrorCode.ArenaAuthNeedEmailVerification.value, message = ""))
                isLoading.set(false)
            }.onFailure { exception ->
                (exception as? NUIError)?.let { error ->
                    if (error.code == AuthErrorCode.ArenaAuthAlreadyExistID.value) {
                        // An already-existing ID is resolved by looking the user up with the same
                        // credentials.
                        val userResult = requestUserInfo(emailID, encryptedPassword, uuid, uuid2)
                        userResult.onSuccess { arenaLoginResponse ->
                            arenaLoginResponse.result.guid.let { guid ->
                                if (!guid.isNullOrEmpty()) {
                                    // A non-empty guid means the Arena account is already linked.
                                    arenaAccountLinkedGuid.set(guid)
                                } else {
                                    // Without a guid the user is offered for pending sign-up, with
                                    // an empty user number when the response has none.
                                    pendingSignUpUser.set(NUIPendingSignUpUser(emailID, arenaLoginResponse.result.globalUserNo ?: ""))
                                }
                            }
                        }.onFailure { exception ->
                            (exception as? NUIError)?.let { error ->
                                this@NUIArenaSignUpViewModel.error.set(NUIError(error.code, error.message))
                            }
                        }
                        // Runs after either lookup outcome, including a non-`NUIError` failure
                        // that leaves `error` unset.
                        isLoading.set(false)
                    } else {
                        this@NUIArenaSignUpViewModel.error.set(error)
                        isLoading.set(false)
                    }
                } ?: run {
                    // Failures that are not `NUIError` are only logged, so the UI sees loading end
                    // with no error.
                    ToyLog.e("unexpected arenaSignUpResult. original:${arenaSignUpResult.toString()}")
                    isLoading.set(false)
                }
            }
        }
    }

    fun fetchUserInfo(
        emailID: String,
        encryptedPassword: String,
        uuid: String,
        uuid2: String,
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)
            arenaAccountLinkedGuid.set(null)

            val userResult = requestUserInfo(emailID, encryptedPassword, uuid, uuid2)
            userResult.onSuccess { arenaLoginResponse ->
                arenaLoginResponse.result.guid.let { guid ->
                    if (!guid.isNullOrEmpty()) {
                        arenaAccountLinkedGuid.set(guid)
                    } else {
                        pendingSignUpUser.set(NUIPendingSignUpUser(emailID, arenaLoginResponse.result.globalUserNo ?: ""))
                    }
                }
            }.onFailure { exception ->
                (exception as? NUIError)?.let { error ->
                    this@NUIArenaSignUpViewModel.error.set(NUIError(error.code, error.message))
                }
            }

            isLoading.set(false)
        }
    }

    fun linkAccount(memberID: String, prevGuid: String, prevMemberID: String) {
        CoroutineScope(Dispatchers.Main).launch {
            error.set(null)
            isLoading.set(true)

            // `postSyncRequest` blocks until the response arrives, so it runs off the main thread.
            val response = withContext(Dispatchers.IO) {
                NXToyRequestPostman.getInstance().postSyncRequest(
                    NXPLinkMembershipRequest(
                        memberID,
                        NXToyLoginType.LoginTypeNXArena.value,
                        prevGuid,
                        prevMemberID
                    )
                )
            }

            // Loading ends before the outcome is published, whatever the error code.
            isLoading.set(false)
            if (response.errorCode == AuthErrorCode.Success.value) {
                didCompleteMigration.set(true)
            } else {
                error.set(NUIError(response.errorCode, response.errorText))
            }
        }
    }

    private suspend fun requestSignUp(
        emailID: String, encryptedPassword: String, locale: String, uuid: String
    ): Result<NUIPendingSignUpUser> = withContext(Dispatchers.IO) {
        val response = NXToyRequestPostman.getInstance().postSyncRequest(
            NXPArenaSignUpRequest(
                emailID, encryptedPassword, locale, uuid
            )
        )
        // Success needs both the success code and the expected response type; a success code on
        // any other response type still becomes a failure carrying that response's code and text.
        if (response.errorCode == AuthErrorCode.Success.value && response is NXPArenaSignUpResponse)
        {
            Result.success(NUIPendingSignUpUser(emailID, response.result.globalUserNo ?: ""))
        } else {
            Result.failure(NUIError(response.errorCode, response.errorText))
        }
    }

    private suspend fun requestUserInfo(
        emailID: String,
        encryptedPassword: String,
        uuid: String,
        uuid2: String
    ): Result<NXPGetGlobalUserNoByArenaLoginResponse> = withContext(Dispatchers.IO) {
        val userResponse = NXToyRequestPostman.getInstance().postSyncRequest(
            NXPGetGlobalUserNoByArenaLoginRequest(
                emailID, encryptedPassword, uuid, uuid2
            )
        )
        // Same two-part check as sign-up; the whole response is returned so callers can read both
        // `guid` and `globalUserNo`.
        if (userResponse.errorCode == AuthErrorCode.Success.value && userResponse is NXPGetGlobalUserNoByArenaLoginResponse) {
            Result.success(userResponse)
        } else {
            Result.failure(NUIError(userResponse.errorCode, userResponse.errorText))
        }
    }
}
