/*
 * Exposes suspend operations that read, enable and disable the open-API policy for the logged-in
 * session, plus an entry point that shows the policy dialog. The guarded operations check for a
 * valid session first, then ask the PolicyManagerDelegate for its policy list filtered to the
 * open-API type, and only then read or write the state through the repository. Callback-based
 * delegate and terms APIs are bridged into coroutines, and repository failures are mapped to
 * NUIError by rethrowError, so callers get a Result instead of exceptions. The Directly variants
 * skip both the login and eligibility checks.
 */
package com.callalin.platform.ui.policy.nexonopenapi

import android.app.Activity
import android.content.Context
import com.callalin.core.push.NXPPolicy
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.bolt.policy.model.NXPNexonOpenApiEnable
import com.callalin.core_ktx.policy.NXPNexonOpenApiPolicy
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.terms.NXPTermsManager
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.policy.nexonopenapi.view.NUINexonOpenApiPolicyDialog
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.suspendCancellableCoroutine

class NUINexonOpenApiPolicy {

    /**
     * Backs both checkEnableState and setPolicy; all server reads and writes of the state go
     * through this one instance.
     */
    private val repository = NXPNexonOpenApiPolicy()

    suspend fun getPolicy(
        context: Context,
        manager: PolicyManagerDelegate,
    ): Result<NUINexonOpenApiEnable> {
        // Each getOrThrow turns an earlier failure into this Result's failure, so later steps run
        // only if every earlier step succeeded.
        return runCatching {
            checkLogin().getOrThrow()
            val policies = findPolicies(
                context = context,
                policyManagerDelegate = manager,
            ).getOrThrow()

            // Only the presence of a matching policy is checked here; unlike enable and disable,
            // its status is not consulted before reading the state.
            if (policies.isEmpty()) throw notEligibleForFeatureError(context)

            checkEnableState(context).getOrThrow()
        }
    }

    suspend fun enablePolicy(
        activity: Activity,
        manager: PolicyManagerDelegate,
    ): Result<NUINexonOpenApiEnable> {
        return runCatching {
            checkLogin().getOrThrow()
            val policies = findPolicies(activity, manager).getOrThrow()
            if (policies.isEmpty()) throw notEligibleForFeatureError(activity)

            // Only the first matching policy's status chooses the branch, even when several
            // policies match.
            val policy = policies.first()

            val loginTerms = NXToySessionManager.getInstance().session.loginTermsList
            when (manager.getPolicyStatus(loginTerms, policy)) {
                0 -> throw notEligibleForFeatureError(activity)

                2 -> {
                    // Terms are gathered from every matching policy, not just the first one used
                    // for the status check.
                    var agreeTerms = mutableListOf<NXToyTerm>()

                    // 해당 정책 아래의 약관들 중 미동의 약관을 수집
                    policies.forEach {
                        val termsInPolicy = manager.getPolicyTermsListFromLoginTermsList(
                            loginTerms,
                            it,
                        ).toMutableList()

                        agreeTerms.addAll(termsInPolicy)
                    }

                    // Keeps only terms whose isAgree is not 1; for example, if the policies yield
                    // two terms with isAgree 1 and 0, only the second is shown for agreement.
                    agreeTerms = agreeTerms.filter { it.isAgree != 1 }.toMutableList()

                    // 약관 동의
                    acceptTerms(activity, agreeTerms = agreeTerms, loginTerms = loginTerms!!).mapCatching {
                        // The state is written only after the agreement dialog succeeds; the
                        // recoverCatching below replaces any failure from the dialog or the write,
                        // including a null loginTerms, with the operation-failed error, so the
                        // original code is lost.
                        setPolicy(NUINexonOpenApiEnable(state = true), activity).getOrThrow()
                    }.recoverCatching { throw operationFailedError(activity) }.getOrThrow()
                }

                else -> setPolicy(NUINexonOpenApiEnable(state = true), activity).getOrThrow()
            }
        }
    }

    suspend fun disablePolicy(
        context: Context,
        manager: PolicyManagerDelegate,
    ): Result<NUINexonOpenApiEnable> {
        return runCatching {
            checkLogin().getOrThrow()
            val policies = findPolicies(context, manager).getOrThrow()
            if (policies.isEmpty()) throw notEligibleForFeatureError(context)

            val loginTerms = NXToySessionManager.getInstance().session.loginTermsList
            // Status 0 is the only value that blocks disabling; no terms agreement is needed to
            // turn the policy off.
            when (manager.getPolicyStatus(loginTerms, policies.first())) {
                0 -> throw notEligibleForFeatureError(context)

                else -> Unit
            }

            setPolicy(NUINexonOpenApiEnable(state = false), context).getOrThrow()
        }
    }

    /**
     * Writes straight to the repository with no session or eligibility check, so callers must
     * ensure those conditions themselves.
     */
    suspend fun enablePolicyDirectly(context: Context): Result<NUINexonOpenApiEnable> {
        return setPolicy(NUINexonOpenApiEnable(state = true), context)
    }

    suspend fun disablePolicyDirectly(context: Context): Result<NUINexonOpenApiEnable> {
        return setPolicy(NUINexonOpenApiEnable(state = false), context)
    }

    fun showPolicyDialog(
        activity: Activity,
        title: String,
        label: String,
        manager: PolicyManagerDelegate,
    ) {
        // The current authentication environment is passed at creation, and the delegate is
        // assigned before showDialog so the dialog has it once shown.
        NUINexonOpenApiPolicyDialog.newInstance(
            activity = activity,
            title = title,
            label = label,
            authEnv = NXPService.authenticationEnvironment,
        ).apply {
            this.policyManagerDelegate = manager
        }.showDialog(activity, "NUINexonOpenApiPolicyDialog")
    }

    internal suspend fun checkEnableState(context: Context): Result<NUINexonOpenApiEnable> {
        // Server state 1 means enabled; 2 and any other value are reported as disabled.
        return repository.getPolicy().mapCatching {
            when (it.state) {
                1 -> NUINexonOpenApiEnable(true)
                2 -> NUINexonOpenApiEnable(false)
                else -> NUINexonOpenApiEnable(false)
            }
        }.rethrowError(context)
    }

    private suspend fun setPolicy(status: NUINexonOpenApiEnable, context: Context): Result<NUINexonOpenApiEnable> {
        // On success the requested status is echoed back rather than read again from the server.
        return repository.setPolicy(status.toNXPNexonOpenApiEnable()).map {
            status
        }.rethrowError(context)
    }

    private fun checkLogin(): Result<Unit> {
        // A session counts as logged in only when validSession is non-null.
        return when (NXToySessionManager.getInstance().validSession) {
            null -> Result.failure(getInvalidAuthError())
            else -> Result.success(Unit)
        }
    }

    private suspend fun findPolicies(
        context: Context,
        policyManagerDelegate: PolicyManagerDelegate,
    ): Result<List<NXPPolicy>> {
        return suspendCancellableCoroutine {
            // The application context is passed to the delegate; an error code of 0 means success,
            // and any other code resumes with the delegate's error as is, since this path does not
            // go through rethrowError.
            policyManagerDelegate.getPolicyListV2(context.applicationContext) { nxError, policies ->
                if (nxError.code == 0) {
                    val filteredPolicies = policies.filter { it.type == NXPPolicy.CODE_POLICY_TYPE_NEXON_OPEN_API }
                    it.safeResume(Result.success(filteredPolicies))
                } else {
                    it.safeResume(Result.failure(nxError))
                }
            }
        }
    }

    private suspend fun acceptTerms(
        activity: Activity,
        agreeTerms: List<NXToyTerm>,
        loginTerms: List<NXToyTerm>,
    ): Result<NUIError> {
        // Succeeds only when the callback's code is 0; the same NUIError object is carried in both
        // the success and failure cases.
        return suspendCancellableCoroutine {
            NXPTermsManager.getInstance().showTermsAgreementFromPolicyDialog(
                activity,
                agreeTerms,
                loginTerms,
            ) { nuiError ->
                if (nuiError.code == 0) {
                    it.safeResume(Result.success(nuiError))
                } else {
                    it.safeResume(Result.failure(nuiError))
                }
            }
        }
    }

    private fun NUINexonOpenApiEnable.toNXPNexonOpenApiEnable(): NXPNexonOpenApiEnable {
        // true becomes 1 and false becomes 2, matching the values checkEnableState reads back.
        return NXPNexonOpenApiEnable(if (state) 1 else 2)
    }

    private fun <T> Result<T>.rethrowError(context: Context): Result<T> {
        // Successful results pass through untouched; NXPError fields are copied with null text and
        // detail turned into empty strings, an existing NUIError is rethrown unchanged, and any
        // other type becomes the operation-failed error.
        return this.recoverCatching { error ->
            throw when (error) {
                is NXPNexonOpenApiPolicy.InvalidNetworkException -> invalidNetworkError(context)
                is NXPNexonOpenApiPolicy.OperationFailedException -> operationFailedError(context)
                is NXPError -> NUIError(
                    code = error.errorCode,
                    message = error.errorText.orEmpty(),
                    detail = error.errorDetail.orEmpty(),
                    cause = error.cause,
                )

                is NUIError -> error
                else -> operationFailedError(context)
            }
        }
    }

    /**
     * Unlike the errors below, this message is a fixed string and is not localized.
     */
    private fun getInvalidAuthError() = NUIError(
        NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
        "not logged in user.",
    )

    /**
     * Message text is resolved through NUILocaleManager's localized context built from the given
     * context.
     */
    private fun invalidNetworkError(context: Context) = NUIError(
        code = NXToyErrorCode.INVALID_NETWORK.code,
        message = NUILocaleManager.localizedContext(context)
            .getString(
                R.string.npres_check_network,
            ),
    )

    private fun operationFailedError(context: Context) = NUIError(
        code = NXToyErrorCode.CODE_POLICY_SETTING_OPERATION_FAILED.code,
        message = NUILocaleManager.localizedContext(context)
            .getString(
                R.string.npres_push_sms_error,
            ),
    )

    /**
     * Used whenever no open-API policy is found or the first policy's status is 0.
     */
    private fun notEligibleForFeatureError(context: Context) = NUIError(
        code = NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
        message = NUILocaleManager.localizedContext(context)
            .getString(
                R.string.npres_policy_terms_not_using_msg,
            ),
    )
}
