/*
 * Data-binding adapters that fill TextViews on the account migration screens, each formatting a
 * string resource loaded through NUILocaleManager.localizedContext with values bound from the
 * layout. The notice and completion adapters build the same provider-plus-email label from a
 * provider code and an optional masked email, and the error adapter can also toggle visibility.
 */
package com.callalin.platform.ui.auth.migration.arena

import android.view.View
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.NUILoginUtil
import com.callalin.platform.ui.util.NUILocaleManager

@BindingAdapter("arenaAccountLastAccessDate")
fun setLastAccessDate(textview: TextView, lastAccessDate: String?) {
    // A null or empty date leaves the view's existing text unchanged instead of formatting an
    // empty value.
    if (lastAccessDate.isNullOrEmpty()) return
    val safeContext = NUILocaleManager.localizedContext(textview.context)
    textview.text = String.format(
        safeContext.getString(R.string.npres_auth_arena_prev_account_last_access_date_text),
        lastAccessDate
    )
}

@BindingAdapter("providerCodeForMigration", "maskedEmailForMigration")
fun setArenaAccountMigrationNoticeDescription(
    textview: TextView,
    providerCodeForMigration: Int,
    maskedEmailForMigration: String?
) {
    val providerName = NUILoginUtil.getNameFromLoginType(textview.context, providerCodeForMigration)
    // Provider name P with masked email m gives "P+m", while a null, empty or whitespace-only
    // email gives just "P".
    val displayEmail = if (!maskedEmailForMigration.isNullOrBlank()) {
        "$providerName+$maskedEmailForMigration"
    } else {
        providerName
    }
    val safeContext = NUILocaleManager.localizedContext(textview.context)
    textview.text = String.format(
        safeContext.getString(R.string.npres_auth_arena_account_migration_notice_description_text),
        displayEmail
    )
}

@BindingAdapter("migrationCompletedProviderCode", "migrationCompletedTPAEmail")
fun setArenaAccountMigrationCompletionDescription(
    textview: TextView,
    providerCodeForMigration: Int,
    maskedEmailForMigration: String?
) {
    val providerName = NUILoginUtil.getNameFromLoginType(textview.context, providerCodeForMigration)
    val displayEmail = if (!maskedEmailForMigration.isNullOrBlank()) {
        "$providerName+$maskedEmailForMigration"
    } else {
        providerName
    }
    val safeContext = NUILocaleManager.localizedContext(textview.context)
    // The text has two lines: the creation-completion string, a newline, then the
    // migration-completion string with the label filled in.
    val description = String.format(
        "%s\n%s",
        safeContext.getString(R.string.npres_auth_arena_account_creation_completion_text),
        String.format(
            safeContext.getString(R.string.npres_auth_arena_account_migration_completion_text),
            displayEmail
        )
    )
    textview.text = description
}

@BindingAdapter("errorMessage", "hideWhenEmpty", requireAll = false)
fun setErrorMessage(
    textview: TextView,
    errorMessage: String?,
    hideWhenEmpty: Boolean = true
) {
    textview.text = errorMessage
    // When hideWhenEmpty is false the text is still set but visibility is left as it was;
    // otherwise null or empty text hides the view with GONE so it takes no space.
    if (hideWhenEmpty) {
        textview.visibility = if (errorMessage.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
