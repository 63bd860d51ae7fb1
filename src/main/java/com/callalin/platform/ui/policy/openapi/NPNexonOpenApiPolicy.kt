/*
 * Adapts the suspend-based open-API policy use case to callback-style callers. Each public method
 * launches a coroutine on the main dispatcher and calls the shared NUINexonOpenApiPolicy. It
 * passes the NXPPolicyManager singleton where the use case needs it, then reports through a
 * listener. Any failure that is not an NUIError is logged and replaced by a not-eligible error
 * with a localized message. The setters turn their Result into an NXToyResult through
 * toNXToyResult.
 */
package com.callalin.platform.ui.policy.openapi

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Policy
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.R
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.policy.NXPPolicyManager
import com.callalin.platform.ui.policy.nexonopenapi.NUINexonOpenApiPolicy
import com.callalin.platform.ui.policy.nexonopenapi.model.NUINexonOpenApiEnable
import com.callalin.platform.ui.util.NUILocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@ExcludeFromDocs
class NPNexonOpenApiPolicy {

    /**
     * getPolicy calls this either with an error and a null enable, or with a null error and the
     * state.
     */
    interface GetNexonOpenApiPolicyListener {
        fun onResult(error: NUIError?, enable: Boolean?)
    }

    private val useCase = NUINexonOpenApiPolicy()

    fun getPolicy(context: Context, listener: GetNexonOpenApiPolicyListener) {
        // The scope is created per call and not kept, so each listener callback runs on the main
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            // The success value is cast to NUINexonOpenApiEnable, and only its state reaches the
            // listener.
            useCase.getPolicy(
                context = context,
                manager = NXPPolicyManager.getInstance()
            ).onSuccess { enable ->
                listener.onResult(error = null, enable = (enable as NUINexonOpenApiEnable).state)
            }.onFailure {
                // An NUIError failure is passed through unchanged. Anything else becomes a generic
                // error with an empty detail.
                val error = when (it) {
                    is NUIError -> {
                        it
                    }
                    else -> {
                        ToyLog.e(Policy.OPEN_API, "Unknown Error $it")
                        NUIError(
                            code = NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
                            message = NUILocaleManager.localizedContext(context)
                                .getString(R.string.npres_policy_terms_not_using_msg),
                            detail = ""
                        )

                    }
                }
                listener.onResult(error = error, enable = null)
            }
        }
    }

    fun setPolicy(activity: Activity, enable: Boolean, listener: NUILegacyListener) {
        CoroutineScope(Dispatchers.Main).launch {
            // Enabling takes the Activity itself, while disabling receives it only as a Context.
            val result = when (enable) {
                true -> {
                    useCase.enablePolicy(
                        activity = activity,
                        manager = NXPPolicyManager.getInstance(),
                    )
                }
                false -> {
                    useCase.disablePolicy(
                        context = activity,
                        manager = NXPPolicyManager.getInstance(),
                    )
                }
            }
            val nxToyResult = toNXToyResult(result = result, context = activity)
            listener.onResult(nxToyResult)
        }
    }

    /**
     * Works like setPolicy but calls the use case's direct variants, which take only a Context and
     * no policy manager.
     */
    fun setPolicyDirectly(context: Context, enable: Boolean, listener: NUILegacyListener) {
        CoroutineScope(Dispatchers.Main).launch {
            val result = when (enable) {
                true -> {
                    useCase.enablePolicyDirectly(
                        context = context,
                    )
                }
                false -> {
                    useCase.disablePolicyDirectly(
                        context = context,
                    )
                }
            }
            val nxToyResult = toNXToyResult(result = result, context = context)
            listener.onResult(nxToyResult)
        }
    }

    /**
     * Success maps to code 0 with an empty message and detail, whatever the success value was.
     */
    private fun toNXToyResult(
        result: Result<Any?>,
        context: Context
    ): NXToyResult {
        // onSuccess is inline, so this return exits toNXToyResult itself. The when below runs only
        // on failure.
        result.onSuccess {
            return NXToyResult(0, "", "")
        }
        return when (val failure = result.exceptionOrNull()) {
            is NUIError -> {
                NXToyResult(
                    failure.code,
                    failure.message,
                    failure.detail,
                )
            }
            else -> {
                // Unknown failures use the two-argument constructor, so no detail string is
                // supplied.
                ToyLog.e(Policy.OPEN_API, "Unknown Error $failure")
                NXToyResult(
                    NXToyErrorCode.CODE_POLICY_SETTING_NOT_ELIGIBLE_FOR_FEATURE.code,
                    NUILocaleManager.localizedContext(context)
                        .getString(R.string.npres_policy_terms_not_using_msg)
                )
            }
        }
    }
}
