/*
 * Pairs a session with a flag telling whether OTP is required.
 */
package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession

data class OtpRequirement(
    val required: Boolean,
    val session: NXToySession,
)
