/*
 * Lets the user pick one of two accounts, the nexon one or the primary platform one, and reports
 * the choice through two callbacks. newInstance packs every input into the fragment arguments, and
 * lazy properties read them back on first use. onViewCreated fills texts and icons, wires one
 * click handler to both rows and both buttons, and subscribes one observer to three view-model
 * observables. Confirm asks the view model to update the chosen account, and the observer turns
 * progress, error or result changes into a spinner or a callback followed by dismiss.
 * onDestroyView removes the three subscriptions.
 */
package com.callalin.platform.ui.auth.ial.view

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.auth.AuthErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.core_ktx.localization.NXPLocale
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.ial.viewmodel.NUIPrimaryPlatformViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.databinding.NuiPrimaryPlatformSelectionViewBinding
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import java.util.Locale
import kotlin.jvm.JvmStatic

class NUIPrimaryPlatformSelectionDialog: NUIDialogBase(), NUIProgressView<NUIProgressBar> {
    /**
     * Each constant carries the Int that newInstance stores in the arguments and fromInt maps
     * back; the type decides which alert and selection texts are shown.
     */
    enum class NUISelectionType(val value: Int) {
        General(1210),
        WithoutGuid(1211),
        AccountChange(1212);
        companion object {
            // Unknown values fall back to General
            @JvmStatic
            fun fromInt(value: Int): NUISelectionType {
                // Linear scan over the constants: fromInt(1211) gives WithoutGuid, while 0 matches
                // nothing and yields General.
                return values().firstOrNull { it.value == value } ?: General
            }
        }
    }
    /**
     * Created per dialog instance; its three observables are the only route by which update
     * results come back here.
     */
    private val primaryPlatformViewModel = NUIPrimaryPlatformViewModel()
    /**
     * Set in createView and read with safe calls elsewhere, so handlers that run without a view do
     * nothing.
     */
    private var binding: NuiPrimaryPlatformSelectionViewBinding? = null
    /**
     * Invoked with the type reported by the view model, then the dialog dismisses; if no callback
     * is set, the dialog still closes.
     */
    var successCallback: ((primaryPlatformType: String) -> Unit)? = null
    var failureCallback: ((error: NUIError) -> Unit)? = null

    /**
     * Seeded from the base class's isLandscape on first access and updated in
     * onConfigurationChanged, so the bound layout can react to rotation without rebinding.
     */
    private val isLandScapeObservable : ObservableBoolean by lazy {
        ObservableBoolean(isLandscape)
    }
    /**
     * A missing key reads as General's value, so an absent selection type behaves like General;
     * the result is logged once, on first read.
     */
    private val selectionType: NUISelectionType by lazy {
        val selectionType = NUISelectionType.fromInt(arguments!!.getInt(KEY_SELECTION_TYPE, NUISelectionType.General.value))
        ToyLog.dd("selectionType:${selectionType}")
        selectionType
    }
    /**
     * Every string argument falls back to an empty string when its key is absent; the !! throws if
     * arguments were never set.
     */
    private val ppToken: String by lazy {
        arguments!!.getString(KEY_PP_TOKEN, "")
    }
    private val primaryPlatformType: String by lazy {
        arguments!!.getString(KEY_PRIMARY_PLATFORM_TYPE, "")
    }
    private val primaryPlatformUserId: String by lazy {
        arguments!!.getString(KEY_PRIMARY_PLATFORM_USER_ID, "")
    }
    private val nexonPlatformType: String by lazy {
        arguments!!.getString(KEY_NEXON_PLATFORM_TYPE, "")
    }
    private val nexonPlatformUserId: String by lazy {
        arguments!!.getString(KEY_NEXON_PLATFORM_USER_ID, "")
    }
    /**
     * Used for every user-facing string except the nexon label, which comes from a fixed EN_US
     * context.
     */
    private val localizedContext : Context by lazy {
        NUILocaleManager.localizedContext(applicationContext)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflated without attaching to the container; the base class decides where the returned
        // root goes.
        binding = DataBindingUtil.inflate(inflater, R.layout.nui_primary_platform_selection_view, container, false)

        binding?.root?.let {
            // The progress bar is attached only when the root is a ViewGroup; otherwise it is
            // never added to the view tree.
            if (it is ViewGroup) it.addView(progressView)
        }
        // inflate has just assigned binding, so the !! fails only if inflation produced no
        // binding.
        return binding?.root!!
    }

    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            // MATCH_PARENT lets the bar cover the whole dialog root; it stays GONE until
            // isInProgress turns true.
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            visibility = View.GONE
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a null binding nothing is wired, including the observer, whose removal happens in
        // onDestroyView.
        binding?.let {
            primaryPlatformViewModel.isInProgress.addOnPropertyChangedCallback(
                propertyChangeObserver
            )
            primaryPlatformViewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)
            primaryPlatformViewModel.primaryPlatformType.addOnPropertyChangedCallback(
                propertyChangeObserver
            )

            it.isLandscape = isLandScapeObservable
            it.alertMessage.text = localizedAlertMessage()
            it.selectionMessage.text = localizedSelectionMessage()

            it.nexonLayout.setOnClickListener(clickHandler)
            it.steamConsolePlatformLayout.setOnClickListener(clickHandler)

            // This label ignores the user's locale and always uses the EN_US string.
            it.nexonTextView.text = NUILocaleManager.localizedContext(applicationContext, NXPLocale.LOCALE.EN_US).getString(R.string.npres_default_company_name)
            // Name and icon come from the same type string; an unknown type shows the raw string
            // as its name and gets a default icon.
            it.steamConsolePlatformTextView.text = getDisplayName(primaryPlatformType)
            it.steamConsoleIconImageView.setImageResource(getDisplayIconResourceID(primaryPlatformType))

            it.cancelButton.apply {
                text = localizedContext.getString(R.string.npres_cancel)
                setOnClickListener(clickHandler)
            }

            it.confirmButton.apply {
                text = localizedContext.getString(R.string.confirm)
                setOnClickListener(clickHandler)
            }
        }
    }

    /**
     * Joins two localized sentences with one space; which pair is used depends on selectionType,
     * and WithoutGuid reuses the selection message as its second sentence.
     */
    private fun localizedAlertMessage(): String {
        return when(selectionType) {
            NUISelectionType.General ->
                localizedContext.getString(R.string.npres_ial_account_linking_alert_message) + " " + localizedContext.getString(R.string.npres_ial_account_conflict_alert_message)
            NUISelectionType.WithoutGuid ->
                localizedContext.getString(R.string.npres_ial_account_linking_alert_message) + " " + localizedContext.getString(R.string.npres_ial_account_selection_message)
            NUISelectionType.AccountChange ->
                localizedContext.getString(R.string.npres_ial_account_resolving_alert_message) + " " + localizedContext.getString(R.string.npres_ial_account_change_alert_message)
        }
    }

    /**
     * General shows a plain selection prompt; the other two types substitute the platform's
     * display name into the creation message's format placeholder.
     */
    private fun localizedSelectionMessage(): String {
        return when(selectionType) {
            NUISelectionType.General ->
                localizedContext.getString(R.string.npres_ial_account_selection_message)
            NUISelectionType.WithoutGuid, NUISelectionType.AccountChange -> {
                val creationMessage = localizedContext.getString(R.string.npres_ial_account_creation_message)
                String.format(creationMessage, getDisplayName(primaryPlatformType))
            }
        }
    }

    /**
     * Callback first, then dismiss; both result paths close the dialog.
     */
    private fun dispatchSuccessResult(primaryPlatformType: String) {
        successCallback?.invoke(primaryPlatformType)
        dismiss()
    }

    private fun dispatchFailureResult(error: NUIError) {
        failureCallback?.invoke(error)
        dismiss()
    }

    /**
     * Cancel is reported through the failure path, carrying AuthErrorCode.UserCancel and a
     * localized message.
     */
    private fun getUserCancelError() : NUIError {
        return NUIError(AuthErrorCode.UserCancel.value, localizedContext.getString(R.string.npres_logincancel))
    }

    private fun getDisplayName(primaryPlatformType: String): String {
        // Lowercasing with Locale.ROOT makes matching case-insensitive and independent of the
        // device locale, so mixed-case input maps the same as lowercase; unmatched input is
        // returned unchanged.
        return when (primaryPlatformType.lowercase(Locale.ROOT)) {
            "psn" -> "PlayStation™Network"
            "xbox" -> "XBOX"
            "steam" -> "STEAM"
            "nintendo" -> "Nintendo"
            "epicgames" -> "EpicGames"
            else -> primaryPlatformType
        }
    }

    private fun getDisplayIconResourceID(primaryPlatformType: String): Int {
        return when (primaryPlatformType.lowercase(Locale.ROOT)) {
            "psn" -> R.drawable.ic_platform_ps
            "xbox" -> R.drawable.ic_platform_xbox
            "steam" -> R.drawable.ic_platform_steam
            "nintendo" -> R.drawable.ic_platform_switch
            "epicgames" -> R.drawable.ic_platform_epic
            else ->  {
                // An unknown type is logged and given a default icon instead of failing.
                ToyLog.e(Authentication.AUTHENTICATION,"PrimaryPlatformType is invalid.  type:${primaryPlatformType}")
                R.drawable.ic_platform_steam
            }
        }
    }

    /**
     * Dispatches by view id; each row case selects its own row and text, clears the other row, and
     * enables confirm, so at most one row is selected.
     */
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.nexonLayout -> {
                    binding?.let {
                        it.nexonLayout.isSelected = true
                        it.nexonTextView.isSelected = true
                        it.steamConsolePlatformLayout.isSelected = false
                        it.steamConsolePlatformTextView.isSelected = false
                        it.confirmButton.isEnabled = true
                    }
                }
                R.id.steamConsolePlatformLayout -> {
                    binding?.let {
                        it.nexonLayout.isSelected = false
                        it.nexonTextView.isSelected = false
                        it.steamConsolePlatformLayout.isSelected = true
                        it.steamConsolePlatformTextView.isSelected = true
                        it.confirmButton.isEnabled = true
                    }
                }
                R.id.cancelButton -> {
                    dispatchFailureResult(getUserCancelError())
                }
                R.id.confirmButton -> {
                    // If nexonLayout is selected, the nexon type and user id are sent; in any
                    // other state the primary platform pair is sent. Both use the same ppToken.
                    binding?.let { it ->
                        if (it.nexonLayout.isSelected) {
                            primaryPlatformViewModel.updatePrimaryPlatform(ppToken, nexonPlatformType, nexonPlatformUserId)
                        } else {
                            primaryPlatformViewModel.updatePrimaryPlatform(ppToken, primaryPlatformType, primaryPlatformUserId)
                        }
                    }
                }
            }
        }
    }

    /**
     * One observer serves three observables and tells them apart by comparing the sender against
     * each of them; error and result act only on non-null values, so resetting either to null does
     * nothing.
     */
    private val propertyChangeObserver = object: Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            sender?.let {
                when (it) {
                    primaryPlatformViewModel.isInProgress -> {
                        (it as ObservableBoolean).let { progress->
                            if (progress.get()) showProgress() else hideProgress()
                        }
                    }
                    primaryPlatformViewModel.error -> {
                        (it as ObservableField<*>).run {
                            val error = get() as NUIError?
                            error?.let { err -> dispatchFailureResult(err) }
                        }
                    }
                    primaryPlatformViewModel.primaryPlatformType -> {
                        (it as ObservableField<*>).run {
                            val type = get() as String?
                            type?.let { t -> dispatchSuccessResult(t) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unsubscribes the observer from the same three observables registered in onViewCreated, so
     * later changes no longer reach this dialog.
     */
    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        primaryPlatformViewModel.isInProgress.removeOnPropertyChangedCallback(
            propertyChangeObserver
        )
        primaryPlatformViewModel.error.removeOnPropertyChangedCallback(propertyChangeObserver)
        primaryPlatformViewModel.primaryPlatformType.removeOnPropertyChangedCallback(
            propertyChangeObserver
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only ORIENTATION_LANDSCAPE sets true; any other orientation, including undefined, sets
        // false.
        isLandScapeObservable.set(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    companion object {
        const val TAG = "NUIPrimaryPlatformSelectionDialog"
        /**
         * Argument keys shared by newInstance, which writes them, and the lazy properties, which
         * read them.
         */
        const val KEY_SELECTION_TYPE = "selectionType"
        const val KEY_PP_TOKEN = "ppToken"
        const val KEY_PRIMARY_PLATFORM_TYPE = "primaryPlatformType"
        const val KEY_PRIMARY_PLATFORM_USER_ID = "primaryPlatformUserId"
        const val KEY_NEXON_PLATFORM_TYPE = "nexonPlatformType"
        const val KEY_NEXON_PLATFORM_USER_ID = "nexonPlatformUserId"

        @JvmStatic
        fun newInstance(
            activity: Activity,
            selectionType : NUISelectionType,
            ppToken: String,
            primaryPlatformType: String,
            primaryPlatformUserId: String,
            nexonPlatformType: String,
            nexonPlatformUserId: String): NUIPrimaryPlatformSelectionDialog {
            val dialog = NUIPrimaryPlatformSelectionDialog()
            val args = Bundle()

            // The theme is stored under the base class's KEY_THEME and taken from the launching
            // activity.
            args.putInt(KEY_THEME, getToyDefaultTheme(activity))
            args.putInt(KEY_SELECTION_TYPE, selectionType.value)
            args.putString(KEY_PP_TOKEN, ppToken)
            args.putString(KEY_PRIMARY_PLATFORM_TYPE, primaryPlatformType)
            args.putString(KEY_PRIMARY_PLATFORM_USER_ID, primaryPlatformUserId)
            args.putString(KEY_NEXON_PLATFORM_TYPE, nexonPlatformType)
            args.putString(KEY_NEXON_PLATFORM_USER_ID, nexonPlatformUserId)

            // The arguments are attached here, before the dialog is shown, which the lazy
            // properties' !! depends on.
            dialog.arguments = args
            return dialog
        }
    }
}
