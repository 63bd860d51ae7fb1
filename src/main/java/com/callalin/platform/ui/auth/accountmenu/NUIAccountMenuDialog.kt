/*
 * Shows an account menu dialog whose content comes from a swappable state object. newInstance
 * picks the starting state from the current session's login type and the authentication
 * environment, and stores the options in the fragment arguments. It sets the state, the login
 * delegate and the result listener directly on the instance. Once the activity is created, the
 * state builds the content view, the shared progress bar is appended to it, and the close handler
 * is wired. changeState swaps in a new state and moves the progress bar onto the new view; closing
 * reports a user-cancel result before dismissing.
 */
package com.callalin.platform.ui.auth.accountmenu

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyRequestTag
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuChangeState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuGamaniaState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuInitialState
import com.callalin.platform.ui.auth.accountmenu.implement.NUIAccountMenuPlayNowState
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuState
import com.callalin.platform.ui.auth.delegate.NUILoginViewDelegate
import com.callalin.platform.ui.base.NUIDialogBase
import com.callalin.platform.ui.common.NUIProgressBar
import com.callalin.platform.ui.interfaces.NUIProgressView
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuDialog : NUIDialogBase(), NUIProgressView<NUIProgressBar> {

    companion object {
        const val TAG = "NUIAccountMenuDialog"
        internal const val KEY_MEMBERSHIP = "membershipList"
        internal const val KEY_INITIAL_STATE = "initialState"
        internal const val KEY_FORMER_LOGIN_TYPE = "loginType"
        internal const val KEY_USE_NEXON_CI = "useNexonCI"

        fun newInstance(
            activity: Activity,
            useMembershipList: List<Int>,
            formerLoginType: Int,
            useNexonCI: Boolean = true,
            loginViewDelegate: NUILoginViewDelegate,
            resultListener: NUILegacyListener
        ): NUIAccountMenuDialog {

            // A PlayNow session takes precedence over the Gamania environment, so a PlayNow
            // session under GAMANIA still yields PLAYNOW_STATE; every other combination falls to
            // GENERAL_STATE.
            val initialState =
                if (NXToyLoginType.LoginTypePlayNow.value == NXToySessionManager.getInstance().session.type)
                    AccountMenuInitialState.PLAYNOW_STATE
                else if (NXPAuthenticationEnvironment.GAMANIA == NXPService.authenticationEnvironment)
                    AccountMenuInitialState.GAMANIA_STATE
                else
                    AccountMenuInitialState.GENERAL_STATE

            // Copied into an ArrayList because putIntegerArrayList only accepts that type.
            val membershipArray = ArrayList<Int>(useMembershipList)


            val dialog = NUIAccountMenuDialog().apply {
                arguments = Bundle().apply {
                    putInt(
                        KEY_THEME,
                        NUIDialogBase.getToyDefaultTheme(activity)
                    )
                    putIntegerArrayList(KEY_MEMBERSHIP, membershipArray)
                    putBoolean(KEY_USE_NEXON_CI, useNexonCI)
                    // Stored as its string value; fromString maps it back and returns
                    // GENERAL_STATE for any unrecognised string.
                    putString(KEY_INITIAL_STATE, initialState.value)
                    putInt(KEY_FORMER_LOGIN_TYPE, formerLoginType)
                }
            }

            // The state object, delegate and listener are assigned as plain properties on this
            // instance, not placed in the arguments Bundle.
            val state = when (initialState) {
                AccountMenuInitialState.GENERAL_STATE -> NUIAccountMenuInitialState()
                AccountMenuInitialState.PLAYNOW_STATE -> NUIAccountMenuPlayNowState()
                AccountMenuInitialState.GAMANIA_STATE -> NUIAccountMenuGamaniaState()
            }
            dialog.accountMenuState = state

            dialog.loginViewDelegate = loginViewDelegate
            dialog.listener = resultListener

            return dialog
        }
    }

    internal enum class AccountMenuInitialState(val value: String) {
        GENERAL_STATE("general"),
        PLAYNOW_STATE("playnow"),
        GAMANIA_STATE("gamania");

        companion object {
            /**
             * Keyed by each constant's value string, so "gamania" maps to GAMANIA_STATE.
             */
            private val CACHE: Map<String, AccountMenuInitialState> =
                values().associateBy { it.value }

            fun fromString(value: String): AccountMenuInitialState {
                return CACHE[value] ?: GENERAL_STATE
            }

        }
    }

    /**
     * Created once on first access and reused for every state's view. It starts as GONE and fills
     * its parent when shown.
     */
    override val progressView: NUIProgressBar by lazy {
        NUIProgressBar(activity).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )

            visibility = View.GONE
        }
    }

    /**
     * Assigned by newInstance; as a lateinit, reading it before that throws.
     */
    private lateinit var listener: NUILegacyListener

    private lateinit var accountMenuState : NUIAccountMenuState

    /**
     * Remembers the view currently set as content so changeState can detach the progress bar from
     * it.
     */
    private var currentView: View? = null
    internal lateinit var loginViewDelegate : NUILoginViewDelegate
    /**
     * 닫기 버튼 리스너
     */
    private fun onCloseButton(view: View) {
        // Reacts only to clicks from the view whose id is closeBtn; clicks from any other view are
        // ignored.
        if (view.id == R.id.closeBtn) {
            dismissDialog()
        }
    }


    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        // Returns the fragment's existing view; the real content is installed later by
        // activityCreated through setContentView.
        return this.view
    }

    override fun activityCreated() {
        val dialog = this.dialog
        val initialView = accountMenuState.createView(this)


        // The progress bar is attached only when the state's view is a ViewGroup; a plain View
        // gets no progress overlay.
        if (initialView is ViewGroup) {

            initialView.addView(progressView)
        }

        currentView = initialView

        dialog.setContentView(initialView)

        // Re-registered on each state change as well, since every state builds its own view.
        accountMenuState.setCloseButtonClickListener(::onCloseButton)

    }

    fun changeState (state : NUIAccountMenuState) {
        val previousState = accountMenuState
        accountMenuState = state

        val dialog = this.dialog

        val view = accountMenuState.createView(this)

        // The progress bar must leave the old view before it is added to the new one, because a
        // View can have only one parent and addView rejects a child that already has one.
        if (currentView != null && currentView is ViewGroup) {
            (currentView as? ViewGroup)
                ?.let {
                    it.removeView(progressView)
                }
        }

        (view as? ViewGroup)
            ?.addView(progressView)

        currentView = view

        dialog.setContentView(view)

        // After the new view is in place, only a previous state that was a Gamania state receives
        // onDestroyView; other previous states get no teardown call.
        accountMenuState.setCloseButtonClickListener(::onCloseButton)
        ((previousState as? NUIAccountMenuGamaniaState)) ?.onDestroyView()
    }
    /**
     * 백버튼 리스너
     */
    override fun onBackPressed() {
        // Back handling is left entirely to the current state, which receives this dialog so it
        // can change state or dismiss.
        accountMenuState.onBackPressed(this)
    }

    fun getToyResultListener(): NUILegacyListener = listener

    fun dismissDialog() {
        // Builds a USER_CANCEL result with the localized cancel message and an empty third field,
        // tagged ShowAccountMenu. The listener gets it before dismiss runs.
        NXToyResult(
            NXToyErrorCode.USER_CANCEL.code,
            NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_cancel),
            "",
            NXToyRequestTag.ShowAccountMenu.value
        ).let {
            listener.onResult(it)
        }

        dismiss()
    }

    @Deprecated("Deprecated in Java")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val state = accountMenuState

        // Only the change and PlayNow states are told about configuration changes, with the host
        // activity; any other current state receives nothing here.
        if (state is NUIAccountMenuChangeState)
            (state as NUIAccountMenuChangeState ).onConfigurationChanged(activity)

        if (state is NUIAccountMenuPlayNowState)
            (state as NUIAccountMenuPlayNowState ).onConfigurationChanged(activity)
    }


}
