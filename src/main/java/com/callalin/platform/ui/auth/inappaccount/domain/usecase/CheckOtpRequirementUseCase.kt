package com.callalin.platform.ui.auth.inappaccount.domain.usecase

import com.callalin.core.session.NXToySession
import com.callalin.platform.ui.auth.inappaccount.domain.repository.OtpRepository

/**
 * Use case for checking OTP requirement.
 *
 * Delegates the read to [OtpRepository].
 */
internal class CheckOtpRequirementUseCase(
    private val otpRepository: OtpRepository,
) {
    /**
     * Execute OTP requirement check for a session.
     *
     * @param session Authenticated session to check.
     * @return [Result.success] with [OtpRequirement] describing whether OTP is needed and which
     *         session it applies to.
     */
    fun execute(session: NXToySession): Result<OtpRequirement> {
        // The check runs synchronously, and this method always returns success carrying the same
        // session it was given.
        val required = otpRepository.isOtpRequired(session)
        return Result.success(OtpRequirement(required, session))
    }
}
