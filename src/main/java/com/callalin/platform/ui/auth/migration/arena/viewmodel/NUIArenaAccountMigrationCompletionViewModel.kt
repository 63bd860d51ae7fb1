/*
 * Holds the values a migration-complete screen binds to. Until initialize copies in the two emails
 * and the provider code, the emails stay null and the code stays 0.
 */
package com.callalin.platform.ui.auth.migration.arena.viewmodel

import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

internal class NUIArenaAccountMigrationCompletionViewModel {

    val tpaEmail = ObservableField<String>()

    val arenaAccountEmail = ObservableField<String>()

    val tpaProviderCode = ObservableInt()


    fun initialize(arenaAccountEmail: String, tpaEmail: String, tpaProviderCode: Int) {
        this.tpaEmail.set(tpaEmail)
        this.arenaAccountEmail.set(arenaAccountEmail)
        this.tpaProviderCode.set(tpaProviderCode)
    }
}
