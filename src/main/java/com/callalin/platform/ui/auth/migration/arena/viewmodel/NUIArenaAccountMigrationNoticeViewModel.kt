/*
 * Fetches details about a previous account that conflicts with the current sign-in and publishes
 * them through data-binding observables for a migration notice screen. fetchMigrationNoticeInfo
 * raises isLoading, runs the blocking request off the main thread, lowers isLoading, then sets
 * either migrationNoticeInfo or error. These three observables are the only state, and no step
 * clears a value set by an earlier call.
 */
package com.callalin.platform.ui.auth.migration.arena.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.platform.ui.auth.migration.arena.NUIMigrationNoticeInfo
import com.callalin.platform.ui.model.NUIError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.auth.request.NXPConflictUserInfoRequest
import kr.co.callalin.npaccount.auth.result.NXPConflictUserInfoResponse

internal class NUIArenaAccountMigrationNoticeViewModel {
    // loading 여부
    val isLoading = ObservableBoolean(false)

    /**
     * Set only from the failure branch of fetchMigrationNoticeInfo.
     */
    val error = ObservableField<NUIError>()

    val migrationNoticeInfo = ObservableField<NUIMigrationNoticeInfo>()

    /**
     * Each call launches its own coroutine on Main, so with overlapping calls the last one to
     * finish decides the observable values.
     */
    fun fetchMigrationNoticeInfo(prevGuid: String, prevMemberType: Int, currentProviderCode: Int, token: String) {
        CoroutineScope(Dispatchers.Main).launch {
            isLoading.set(true)
            val result =
                    withContext(Dispatchers.IO) {
                        val request =
                                NXPConflictUserInfoRequest(prevMemType = prevMemberType, prevGuid = prevGuid, token = token)
                        NXToyRequestPostman.getInstance().postSyncRequest(request)
                    }
            isLoading.set(false)
            when {
                // Both the success code and the concrete response type are required; a success
                // code on any other result type goes to the error branch carrying that code.
                result.errorCode == AuthErrorCode.Success.value && result is NXPConflictUserInfoResponse -> {
                    // Null server fields become empty strings, so the built info never holds
                    // nulls.
                    val prevUser = NUIMigrationNoticeInfo.NUIPrevUser(lastAccessDate = result.result.lastAccessedAt ?: "")
                    val currentUser =
                            NUIMigrationNoticeInfo.NUICurrentUser(providerCode = currentProviderCode, email = result.result.email ?: "")
                    val migrationNoticeInfo =
                            NUIMigrationNoticeInfo(
                                    currentUser = currentUser,
                                    prevUser = prevUser,
                                    migrationNoticeLinkUrlString = result.result.noticeUrl ?: ""
                            )
                    // The qualifier is needed because the local val above shadows the property.
                    this@NUIArenaAccountMigrationNoticeViewModel.migrationNoticeInfo.set(migrationNoticeInfo)
                }
                else -> {
                    error.set(NUIError(code = result.errorCode, message = result.errorText))
                }
            }
        }
    }
}
