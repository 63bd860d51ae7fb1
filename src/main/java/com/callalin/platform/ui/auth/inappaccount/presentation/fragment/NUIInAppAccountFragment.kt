/*
 * Shows the cached accounts in a list inside the in-app account dialog and lets the user switch to
 * one, add a new one or delete one. The fragment builds its adapter with click callbacks. It then
 * collects two view model flows, the account list and the account change, on a main-thread scope
 * that lives from onViewCreated to onDestroyView. A change request stores the chosen session so
 * that an invalid-auth failure can later remove that same entry from the cache, and every failure
 * clears it again. Successful changes and adds pass the session to dispatchSuccessResult, while
 * deleting the active account signs out instead of removing it from the cache.
 */
package com.callalin.platform.ui.auth.inappaccount.presentation.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySession
import com.callalin.core_ktx.auth.NXPAuthProviderCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.settings.NXPOptionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.NUIAuth
import com.callalin.platform.ui.auth.inappaccount.di.InAppAccountDependencies
import com.callalin.platform.ui.auth.inappaccount.domain.usecase.CachedAccountsResult
import com.callalin.platform.ui.auth.inappaccount.presentation.adapter.NUIAccountListAdapter
import com.callalin.platform.ui.auth.inappaccount.presentation.adapter.NUIAccountListItem
import com.callalin.platform.ui.auth.inappaccount.presentation.dialog.NUIInAppAccountDialog
import com.callalin.platform.ui.auth.inappaccount.presentation.model.NUIAccountState
import com.callalin.platform.ui.auth.inappaccount.presentation.viewmodel.NUIInAppAccountViewModel
import com.callalin.platform.ui.auth.selector.login.NUILoginSelectDialog
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.common.NUIAlertDialog
import com.callalin.platform.ui.databinding.NuiInappAccountListFragmentBinding
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIThemeUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Fragment responsible for displaying and managing cached accounts.
 *
 * Integrates with [NUIInAppAccountViewModel] to load accounts, switch the
 * actively logged-in account, and remove accounts from the local cache.
 * UI feedback is provided through NUI alert dialogs. When the current
 * account is removed, the user is signed out.
 *
 * @see NUIInAppAccountViewModel
 * @see NUIInAppAccountDialog
 * @see NUIAccountListAdapter
 */
internal class NUIInAppAccountFragment : NUIFragment() {

    companion object {
        fun newInstance() = NUIInAppAccountFragment()
    }

    private val dependencies: InAppAccountDependencies by lazy { InAppAccountDependencies.getInstance() }
    /**
     * Created once per fragment instance from the lazy dependencies, so it survives view
     * recreation; only onDestroy clears it.
     */
    private val viewModel: NUIInAppAccountViewModel by lazy { dependencies.createViewModel() }

    /**
     * Nullable because it is set in onCreateView and cleared in onDestroyView; code that may run
     * after the view is gone reads it with ?.
     */
    private var binding: NuiInappAccountListFragmentBinding? = null
    private lateinit var adapter: NUIAccountListAdapter
    /**
     * Tied to the view rather than the fragment; SupervisorJob keeps one failing collector from
     * cancelling the other.
     */
    private var viewObservationScope: CoroutineScope? = null

    // Account selected for change; removed from the cache if its token turns out to be expired.
    private var selectedSessionForChange: NXToySession? = null

    @Deprecated("Deprecated in Java")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The local shadows the field so the returned root is not nullable, while also storing the
        // binding for later use.
        val binding = NuiInappAccountListFragmentBinding.inflate(inflater, container, false).also {
            this.binding = it
        }
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureNavigation()
        setupRecyclerView()

        // Cancels any scope left from an earlier view before creating a new one, so collectors
        // from a previous view never run alongside the new ones.
        viewObservationScope?.cancel()
        // Main.immediate lets the state handlers run their UI calls on the main thread without an
        // extra dispatch when already there.
        viewObservationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        observeViewModel()
        // Runs on each view creation, so coming back to this fragment reloads the list.
        viewModel.loadAccounts()
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops both collectors so no handler touches the adapter or the controllers after the
        // view is destroyed.
        viewObservationScope?.cancel()
        viewObservationScope = null
        binding = null
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        super.onDestroy()
        // Cleared only when the fragment itself ends, not on view teardown, because the same lazy
        // view model is reused if the view is recreated.
        viewModel.clear()
    }

    private fun configureNavigation() {
        // INVISIBLE rather than GONE hides the button but keeps its layout space.
        getNavigationController()?.backButtonVisibility = View.INVISIBLE
    }

    /**
     * Updates the navigation title with account count.
     * The account count inside the title is shown in the accent color.
     */
    private fun updateNavigationTitle(accountCount: Int) {
        // The activity is needed for the theme attribute lookup; without one the title is left
        // unchanged.
        val ctx = activity ?: return
        val localizedContext = NUILocaleManager.localizedContext(applicationContext)
        val countString = "$accountCount"
        // For a count of 12, countString is "12", and the span covers the two characters at the
        // first place "12" appears in the formatted title.
        val fullTitle = String.format(
            localizedContext.getString(R.string.npres_inapp_account_cache_count),
            accountCount
        )
        val accentColor = NUIThemeUtils.getAttributeData(ctx, R.attr.toyColorInAppAccountCountText)

        getNavigationController()?.navigationTitle = (
            SpannableString(fullTitle).apply {
                val start = fullTitle.indexOf(countString)
                // A negative index means the count does not appear as plain digits in the title,
                // so the title is shown without colour.
                if (start >= 0) {
                    setSpan(
                        ForegroundColorSpan(accentColor),
                        start,
                        start + countString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        )
    }

    private fun setupRecyclerView() {
        // Rebuilt on every view creation because its callbacks and maxCacheableCount are fixed at
        // construction, with the limit read from the view model at that moment.
        adapter = NUIAccountListAdapter(
            onAccountClick = ::onAccountSelected,
            onDeleteAccountClick = ::onDeleteAccountSelected,
            onAddAccountClick = ::showAddAccountSelector,
            maxCacheableCount = viewModel.getMaxCacheableCount()
        )
        // Skipped silently if the view is already gone.
        binding?.rvAccountList?.apply {
            layoutManager = LinearLayoutManager(applicationContext)
            adapter = this@NUIInAppAccountFragment.adapter
        }
    }

    private fun observeViewModel() {
        // No scope means the view has been destroyed, so nothing is collected.
        val scope = viewObservationScope ?: return

        viewModel.accountListState
            .onEach { handleAccountListState(it) }
            .launchIn(scope)

        viewModel.changeState
            .onEach { handleChangeState(it) }
            .launchIn(scope)
    }

    private fun handleAccountListState(state: NUIAccountState<CachedAccountsResult>) {
        // Every non-loading state hides the progress first, so a finished or failed load never
        // leaves it showing.
        val isLoading = state is NUIAccountState.Loading
        if (!isLoading) {
            getProgressController()?.hideProgress()
        }

        // On Error the list falls back to a single AddAccount item built with false, so the user
        // can still add an account; Idle leaves the screen as it is.
        when (state) {
            is NUIAccountState.Loading -> getProgressController()?.showProgress()

            is NUIAccountState.Success -> {
                // The title uses data.count, which is read separately from the items list handed
                // to the adapter.
                updateNavigationTitle(state.data.count)
                val listItems = (state.data.items)
                adapter.submitList(listItems)
            }

            is NUIAccountState.Error -> adapter.submitList(listOf(NUIAccountListItem.AddAccount(false)))

            is NUIAccountState.Idle -> Unit
        }
    }

    private fun handleChangeState(state: NUIAccountState<NXToySession>) {
        val isLoading = state is NUIAccountState.Loading
        if (!isLoading) {
            getProgressController()?.hideProgress()
        }
        when (state) {
            is NUIAccountState.Loading -> {
                getProgressController()?.showProgress()
            }

            is NUIAccountState.Success -> {
                // Cleared before completing so that a later failure cannot remove the account that
                // was just switched to.
                selectedSessionForChange = null
                completeAccountChange(state.data)
            }

            is NUIAccountState.Error -> {
                handleAccountChangeFailure(state.error)
            }

            is NUIAccountState.Idle -> Unit
        }
    }

    // region UI Events

    /**
     * Changes the current account to the selected one.
     * Selecting the account that is already active does nothing.
     */
    fun onAccountSelected(session: NXToySession) {
        val currentSession = viewModel.getCurrentSession()
        // Compares userId only, so a different session object for the active user still counts as
        // the active account.
        if (session.userId == currentSession?.userId) return

        // The tap is ignored without feedback unless the fragment is hosted in
        // NUIInAppAccountDialog with a login view delegate and an attached activity.
        val parentDialog = parentDialog ?: return
        val delegate = parentDialog.loginViewDelegate ?: return
        val activity = activity ?: return
        ToyLog.dd("selectAccount:requested | userId=${session.userId}")
        // Kept so that handleInvalidAuthError knows which cached entry to drop if this change
        // fails with InvalidAuth.
        selectedSessionForChange = session
        viewModel.changeAccount(session, delegate, activity)
    }

    private fun completeAccountChange(session: NXToySession) {
        dispatchSuccessResult(session)
    }

    private fun handleAccountChangeFailure(error: NUIError) {
        ToyLog.dd("changeAccount:failed | code=${error.code}, message=${error.message}")
        // The finally block runs even if showing the popup throws, so the stored session and the
        // change state are reset after every failure.
        try {
            when (error.code) {
                AuthErrorCode.InvalidAuth.value -> handleInvalidAuthError()

                else -> {
                    // A message "Timeout" with code 5 gives "Timeout(5)"; a blank message gives
                    // just "(5)".
                    val displayMessage =
                        if (error.message.isBlank()) "(${error.code})" else "${error.message}(${error.code})"
                    showAccountErrorPopup(displayMessage)
                }
            }
        } finally {
            selectedSessionForChange = null
            viewModel.resetChangeState()
        }
    }

    private fun handleInvalidAuthError() {
        // Captured now because the popup returns at once and the finally block in
        // handleAccountChangeFailure clears the field before the user can confirm.
        val sessionToRemove = selectedSessionForChange
        val expiredMessage = NUILocaleManager.localizedContext(applicationContext)
            .getString(R.string.npres_cached_account_token_expired)

        // Removal happens only after the user taps confirm; if no session was stored, the popup
        // still shows but nothing is removed.
        showAccountErrorPopup(expiredMessage) {
            if (sessionToRemove != null) {
                ToyLog.dd("expiredAccount:removed | userId=${sessionToRemove.userId}")
                // The server token is not expired here because it has already expired.
                viewModel.removeAccount(sessionToRemove, expireServerToken = false)
            }
        }
    }

    private fun showAccountErrorPopup(message: String, onConfirmed: (() -> Unit)? = null) {
        // Without an attached activity no dialog appears and onConfirmed is never called.
        val hostActivity = activity ?: return
        val localizedContext = NUILocaleManager.localizedContext(hostActivity.applicationContext)
        NUIAlertDialog(hostActivity).apply {
            setMessage(message)
            // Only a positive button is set, so the popup offers a single action.
            setPositiveButton(localizedContext.getString(R.string.confirm)) { onConfirmed?.invoke() }
        }.show()
    }

    /**
     * Displays a selector dialog for choosing a new account to add.
     */
    fun showAddAccountSelector() {
        val hostActivity = activity ?: return
        // Both the host activity and the parent dialog's login delegate are required; a missing
        // delegate is logged, but a missing activity is not.
        val loginViewDelegate = parentDialog?.loginViewDelegate ?: run {
            ToyLog.dd("showAddAccountSelector:failed | reason=missingLoginViewDelegate")
            return
        }
        val prefController = NXToyCommonPreferenceController.getInstance()
        // Only main provider types from the default login list are offered, copied into an
        // ArrayList for the dialog.
        val loginTypes = ArrayList(prefController.getDefaultLoginTypeList().filter {
            NXPAuthProviderCode.isMainProviderType(it)
        })
        val lastLoginType = prefController.getLastLoginType()
        val useNexonCI = NXPOptionManager.getInstance().getOptions().useNexonCI
        // The result callback sends the login outcome to handleAddAccountResult, and the
        // delegate's changeAccount is passed as the final argument.
        NUILoginSelectDialog.newInstance(
            hostActivity,
            loginTypes,
            lastLoginType,
            useNexonCI,
            loginViewDelegate,
            { result ->
                handleAddAccountResult(result.errorCode, result.errorText)
            },
            loginViewDelegate::changeAccount
        ).also {
            it.showDialog(hostActivity, "NUILoginSelectDialog")
        }
    }

    /**
     * Handles result from add account dialog.
     *
     * @param errorCode Result code of the login
     * @param errorText Error message of the login, if any
     */
    private fun handleAddAccountResult(errorCode: Int, errorText: String?) {
        // NsrrsCommonBlock ends the whole flow with a failure result, using empty text when
        // errorText is null; any other non-success code is ignored and the list stays open.
        if (errorCode == AuthErrorCode.NsrrsCommonBlock.value) {
            dispatchFailureResult(errorCode, errorText ?: "")
            return
        }
        if (errorCode != AuthErrorCode.Success.value) {
            return
        }

        // After a successful add, the new login is read back as the current session, saved through
        // saveValidSession and returned as the result.
        val currentSession = viewModel.getCurrentSession()
        if (currentSession == null) {
            ToyLog.dd("addAccount:failed | reason=missingCurrentSession")
            return
        }
        ToyLog.dd("addAccount:completed | userId=${currentSession.userId}")
        viewModel.saveValidSession()
        dispatchSuccessResult(currentSession)
    }

    /**
     * Deletes the selected account from the cached list.
     * If the deleted account is the current user, signs out completely.
     */
    fun onDeleteAccountSelected(session: NXToySession) {
        // A null current session makes this false, so the account is simply removed from the
        // cache.
        val isCurrentUser = session.userId == viewModel.getCurrentSession()?.userId
        ToyLog.dd("deleteAccount:requested | userId=${session.userId}, currentUser=$isCurrentUser")
        if (isCurrentUser) {
            // The active account is not passed to removeAccount here; signing out takes the place
            // of that step.
            showSignOutConfirmationDialog {
                signOutCurrentUser()
            }
            return
        }

        showDeleteConfirmationDialog {
            // Uses removeAccount's default arguments, unlike the expired-token path, which passes
            // expireServerToken = false.
            viewModel.removeAccount(session)
        }
    }

    /**
     * Signs out the current user when the current account is deleted.
     * Dispatches a success result when completed.
     */
    private fun signOutCurrentUser() {
        // Progress stays visible until the sign-out callback runs; that callback hides it and
        // dispatches a success result with no session.
        getProgressController()?.showProgress()

        NUIAuth.internalSignOut {
            getProgressController()?.hideProgress()
            ToyLog.dd("signOutCurrentUser:completed")
            dispatchSuccessResult()
        }
    }

    private fun showDeleteConfirmationDialog(onConfirmed: () -> Unit) {
        val hostActivity = activity ?: return
        val localizedContext = NUILocaleManager.localizedContext(hostActivity.applicationContext)
        NUIAlertDialog(hostActivity).apply {
            setMessage(localizedContext.getString(R.string.npres_cached_account_deletion_alert))
            // The cancel button has no action attached, so onConfirmed runs only from the delete
            // button.
            setNegativeButton(localizedContext.getString(R.string.npres_cancel), null)
            setPositiveButton(localizedContext.getString(R.string.npres_delete)) { onConfirmed() }
        }.show()
    }

    private fun showSignOutConfirmationDialog(onConfirmed: () -> Unit) {
        val hostActivity = activity ?: return
        val localizedContext = NUILocaleManager.localizedContext(hostActivity.applicationContext)
        NUIAlertDialog(hostActivity).apply {
            setMessage(localizedContext.getString(R.string.npres_logout_question))
            setNegativeButton(localizedContext.getString(R.string.npres_cancel), null)
            setPositiveButton(localizedContext.getString(R.string.npres_logout)) { onConfirmed() }
        }.show()
    }

    /**
     * Null when the fragment is not hosted by NUIInAppAccountDialog, in which case selecting an
     * account or opening the add selector does nothing.
     */
    private val parentDialog: NUIInAppAccountDialog?
        get() = parentFragment as? NUIInAppAccountDialog

    // endregion
}
