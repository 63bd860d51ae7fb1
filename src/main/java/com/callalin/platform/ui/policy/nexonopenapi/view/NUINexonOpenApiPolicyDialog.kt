/*
 * Shows a dialog where the user turns an open-API policy agreement on or off with a switch, and
 * reports each result back to the user. The title, label and authentication environment arrive as
 * arguments written by newInstance and are read back in onCreate. Each switch click goes to the
 * view model through policyManagerDelegate. While the dialog is started, a coroutine collects the
 * view model's uiState and maps each state onto the views. The Loading state shows the progress
 * bar. Initial and Update set the switch, and Update also shows a confirmation alert. The two
 * error states put the switch back to its original state and show an alert or a toast. The
 * collector starts in onStart and is cancelled in onStop, the binding is dropped in onDestroyView,
 * and the view model is cleared in onDestroy.
 */
package com.callalin.platform.ui.policy.nexonopenapi.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.utils.NXPDateUtil
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.common.model.NUICommonTitleBarInfo
import com.callalin.platform.ui.databinding.NuiNexonOpenApiPolicyBinding
import com.callalin.platform.ui.push.PolicyManagerDelegate
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class NUINexonOpenApiPolicyDialog : NUIDialogBase() {
    /**
     * This is handed to the view model on every switch click; while it is null, a click only
     * toggles the switch itself.
     */
    internal var policyManagerDelegate: PolicyManagerDelegate? = null

    private val viewModel = NUINexonOpenApiPolicyViewModel()

    private var title: String = ""
    private var label: String = ""
    /**
     * This decides which company name withCompanyAndDate puts into the confirmation message.
     */
    private var authEnv: NXPAuthenticationEnvironment = NXPAuthenticationEnvironment.UNKNOWN
    private var uiStateJob: Job? = null

    /**
     * This is non-null only between createView and onDestroyView; reading binding outside that
     * span throws.
     */
    private var _binding: NuiNexonOpenApiPolicyBinding? = null
    private val binding
        get() = _binding!!

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = arguments?.getString(KEY_TITLE) ?: ""
        label = arguments?.getString(KEY_LABEL) ?: ""
        // The stored int is matched against each entry's value, and no match yields UNKNOWN. A
        // missing key reads as 0 from the Bundle and is looked up like any other value.
        authEnv = arguments?.getInt(KEY_AUTH_ENV)?.let { authEnvironment ->
            NXPAuthenticationEnvironment.entries.firstOrNull { it.value == authEnvironment }
        } ?: NXPAuthenticationEnvironment.UNKNOWN
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // This runs each time the view is created, before the layout is inflated.
        viewModel.initPolicyState(context)
        _binding = NuiNexonOpenApiPolicyBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            topAppBar.setCommonTitleBarInfo(
                NUICommonTitleBarInfo(
                    title,
                    4,
                    startIconClick = object : NUIClickListener() {
                        override fun onSwallowClick(view: View) {
                            this@NUINexonOpenApiPolicyDialog.dismiss()
                        }
                    }
                )
            )
            topAppBar.title.text = title
            // Inside with(binding), label resolves to the view, so the dialog's label field has to
            // be qualified.
            label.text = this@NUINexonOpenApiPolicyDialog.label

            // The switch has already toggled when this listener runs, so isChecked is the state
            // the user asked for: checked calls enablePolicy and unchecked calls disablePolicy.
            agreeSwitch.setOnClickListener {
                policyManagerDelegate?.let {policyManagerDelegate ->
                    if (agreeSwitch.isChecked) {
                        viewModel.enablePolicy(activity, policyManagerDelegate)
                    } else {
                        viewModel.disablePolicy(activity, policyManagerDelegate)
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()
        // The scope is not tied to any lifecycle, so the cancel in onStop is what stops it.
        // Main.immediate lets the handlers touch the views directly.
        uiStateJob = CoroutineScope(Dispatchers.Main.immediate).launch {
            // collectLatest drops an older state when a newer one arrives. Every handler here is
            // non-suspending, so each handler finishes once it starts.
            viewModel.uiState.collectLatest {
                when (it) {
                    NUINexonOpenApiUiState.Loading -> onLoading()
                    is NUINexonOpenApiUiState.Initial -> onInitial(it)
                    is NUINexonOpenApiUiState.Update -> onUpdate(it)
                    is NUINexonOpenApiUiState.AlertDialogError -> onAlertDialogError(it)
                    is NUINexonOpenApiUiState.ToastError -> onToastError(it)
                }
            }
        }
    }

    /**
     * Leaves the box and the switch as they are and only shows the spinner.
     */
    private fun onLoading() {
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun onInitial(uiState: NUINexonOpenApiUiState.Initial) {
        with(binding) {
            progressBar.visibility = View.GONE
            box.visibility = View.VISIBLE
            agreeSwitch.isChecked = uiState.agreement.state
        }
    }

    /**
     * Unlike Initial, this state follows a change the user made, so it also confirms that change
     * in an alert.
     */
    private fun onUpdate(uiState: NUINexonOpenApiUiState.Update) {
        with(binding) {
            progressBar.visibility = View.GONE
            box.visibility = View.VISIBLE
            agreeSwitch.isChecked = uiState.agreement.state
        }

        val alertDialog = NUIAlertDialog(activity)

        val message = if (uiState.agreement.state)
            NUILocaleManager.localizedContext(alertDialog.context).getString(com.callalin.platform.ui.R.string.npres_nexon_open_api_on)
        else
            NUILocaleManager.localizedContext(alertDialog.context).getString(com.callalin.platform.ui.R.string.npres_nexon_open_api_off)

        alertDialog.setMessage(
            message.withCompanyAndDate()
        )
        alertDialog.setPositiveButton(
            NUILocaleManager.localizedContext(activity.applicationContext).getString(com.callalin.platform.ui.R.string.confirm),
            null
        )
        alertDialog.show()
    }

    /**
     * Fills the placeholders of the receiver string with the company name and today's date,
     * formatted as year.month.day with dots.
     */
    private fun String.withCompanyAndDate(): String {
        val companyName = when (authEnv) {
            NXPAuthenticationEnvironment.GAMANIA -> {"Gamania"}
            else -> {
                // In any other environment the configured company name is used, with the localized
                // default name passed in. The !! throws if this call returns null.
                NXPApplicationConfigManager.getInstance().getCompanyName(NUILocaleManager.localizedContext(applicationContext).getString(
                    com.callalin.platform.ui.R.string.npres_default_company_name))!!
            }
        }
        return NXStringUtil.formatString(
            this,
            companyName,
            NXPDateUtil.getCurrentTimeFormat("yyyy.MM.dd")
        )
    }

    /**
     * Reverts the switch to the agreement state from before the failed change and leaves the box
     * visibility untouched.
     */
    private fun onAlertDialogError(uiState: NUINexonOpenApiUiState.AlertDialogError) {
        with(binding) {
            progressBar.visibility = View.GONE
            agreeSwitch.isChecked = uiState.origin.state
        }

        val alertDialog = NUIAlertDialog(activity)
        alertDialog.setMessage(uiState.message)
        alertDialog.setPositiveButton(
            NUILocaleManager.localizedContext(activity.applicationContext).getString(com.callalin.platform.ui.R.string.confirm),
            null
        )
        alertDialog.show()
    }

    private fun onToastError(uiState: NUINexonOpenApiUiState.ToastError) {
        binding.progressBar.visibility = View.GONE
        binding.agreeSwitch.isChecked = uiState.origin.state
        NUIToastUtil.show(context, uiState.message)
    }

    @Deprecated("Deprecated in Java")
    override fun onStop() {
        super.onStop()

        // Stops state handling while the dialog is not visible; the next onStart starts a fresh
        // collector.
        uiStateJob?.cancel()
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        super.onDestroy()
        // Runs once, when the fragment itself is destroyed rather than only its view.
        viewModel.clear()
    }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_LABEL = "label"
        const val KEY_AUTH_ENV = "auth_env"

        /**
         * The auth environment is stored as its int value, which onCreate maps back to an entry;
         * KEY_THEME carries the base dialog's default theme for this activity.
         */
        internal fun newInstance(activity: Activity, title: String, label: String, authEnv: NXPAuthenticationEnvironment): NUINexonOpenApiPolicyDialog =
            NUINexonOpenApiPolicyDialog().apply {
                arguments = bundleOf(
                    KEY_THEME to NUIDialogBase.getToyDefaultTheme(activity),
                    KEY_TITLE to title,
                    KEY_LABEL to label,
                    KEY_AUTH_ENV to authEnv.value
                )
            }
    }
}
