/*
 * Runs a primary-platform update through NXPAuth on a main-thread coroutine and exposes its
 * progress, result and error as data-binding observables. isInProgress is true only while the
 * suspend call is running. On success, primaryPlatformType takes the requested type. On failure,
 * error receives an NUIError built from the returned NXPError.
 */
package com.callalin.platform.ui.auth.ial.viewmodel

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.ui.model.NUIError

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class NUIPrimaryPlatformViewModel {

    val isInProgress = ObservableBoolean(false)
    val error = ObservableField<NUIError?>()

    val primaryPlatformType = ObservableField<String?>()

    fun updatePrimaryPlatform(ppToken: String, platformType: String, platformUserID: String) {

        MainScope().launch {
            isInProgress.set(true)
            val result = NXPAuth.updatePrimaryPlatform(ppToken, platformType, platformUserID)
            // Progress is cleared before the outcome is applied, so observers see isInProgress go
            // false just before primaryPlatformType or error changes.
            isInProgress.set(false)

            if (result.isSuccess) {
                primaryPlatformType.set(platformType)
            }

            result.exceptionOrNull()?.let {
                val nxpError = it as NXPError
                // A missing errorText or errorDetail becomes an empty string in the NUIError.
                error.set(NUIError(nxpError.errorCode, nxpError.errorText ?: "", nxpError.errorDetail ?: ""))
            }
        }
    }
}
