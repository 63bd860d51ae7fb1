package com.callalin.platform.ui.auth.migration.arena.viewmodel

/**
 * Plain data holder; equality and hashing compare both email and memberID.
 */
data class NUIPendingSignUpUser(
    val email: String,
    val memberID: String,
)
