/*
 * Shows a notice screen before an arena account migration and lets the user either read a guide
 * page or go on to sign-up. The factory packs five values into the fragment arguments.
 * onViewCreated registers one callback on the view model's loading and error observables.
 * onViewStateRestored, which the Android lifecycle runs after onViewCreated, then starts the
 * fetch, so progress and failures are observed from the first change. The fetched notice info
 * later supplies the current user for sign-up and the guide URL, and onDestroyView removes the
 * callbacks it added.
 */
package com.callalin.platform.ui.auth.migration.arena.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import com.callalin.core.toylog.ToyLog
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationNoticeViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.databinding.NuiArenaAccountMigrationNoticeViewBinding
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.web.NUIWebDialog
import com.callalin.platform.ui.web.NUIWebInfo

internal class NUIArenaAccountMigrationNoticeFragment: NUIFragment() {
    companion object {
        fun newInstance(
            prevGuid: String,
            prevMemberID: String,
            token: String,
            prevMemberType: Int,
            currentProviderCode: Int
        ): NUIArenaAccountMigrationNoticeFragment {
            // The keys written here must match the strings read back in the click handler and in
            // onViewStateRestored; a renamed key would silently read as an empty string or 0.
            return NUIArenaAccountMigrationNoticeFragment().apply {
                val bundle = Bundle()
                bundle.putString("prevGuid", prevGuid)
                bundle.putInt("prevMemberType", prevMemberType)
                bundle.putInt("currentProviderCode", currentProviderCode)
                bundle.putString("migrationToken", token)
                bundle.putString("prevMemberID", prevMemberID)
                arguments = bundle
            }
        }
    }

    private var binding: NuiArenaAccountMigrationNoticeViewBinding? = null
    /**
     * Created directly as a field, so the view model and its fetched info live as long as this
     * fragment instance, across view destroy and recreate.
     */
    private val migrationViewModel = NUIArenaAccountMigrationNoticeViewModel()

    private val clickHandler = object: NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when(view.id) {
                R.id.createBtn -> {
                    // Absent IDs fall back to empty strings rather than stopping navigation; only
                    // missing notice info, for example a tap before the fetch has finished, aborts
                    // with a log.
                    val bundle = arguments
                    val prevGuid = bundle.getString("prevGuid") ?: ""
                    val prevMemberID = bundle.getString("prevMemberID") ?: ""
                    val migrationNoticeInfo = migrationViewModel.migrationNoticeInfo.get()
                    if (migrationNoticeInfo == null) {
                        ToyLog.e("migrationNoticeInfo is null")
                        return
                    }
                    val signUpFragment = NUIArenaAccountSignUpFragment.newInstance(prevGuid, prevMemberID, migrationNoticeInfo.currentUser)
                    getNavigationController()?.navigate(signUpFragment)
                }
                R.id.migrationGuideLinkTextView -> {
                    // A tap before the notice info arrives does nothing and logs nothing.
                    val migrationNoticeInfo = migrationViewModel.migrationNoticeInfo.get()
                    if (migrationNoticeInfo != null) {
                        showWeb(migrationNoticeInfo.migrationNoticeLinkUrlString)
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.nui_arena_account_migration_notice_view,
            container,
            false
        )
        return binding?.root
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            migrationViewModel.isLoading.addOnPropertyChangedCallback(propertyChangeObserver)
            migrationViewModel.error.addOnPropertyChangedCallback(propertyChangeObserver)

            // Assigning the view model lets the layout's data bindings read its observables.
            viewModel = migrationViewModel
            createBtn.setOnClickListener(clickHandler)
            migrationGuideLinkTextView.setOnClickListener(clickHandler)
            // Button, title and link texts come from the localized context rather than the layout,
            // so they follow the locale NUILocaleManager supplies.
            val localizedContext = NUILocaleManager.localizedContext(applicationContext)
            createBtn.text = localizedContext.getString(R.string.npres_auth_arena_account_creation_button_text)
            titleTextView.text = localizedContext.getString(R.string.npres_auth_arena_account_migration_notice_title_text)
            val linkText = localizedContext.getString(R.string.npres_auth_arena_account_migration_guide_link_text)
            // The underline spans the whole string; for a 12-character link text that is 0 to 12.
            // With inclusive-exclusive, text inserted at the start would extend the underline and
            // text appended at the end would not.
            migrationGuideLinkTextView.text = SpannableString(linkText).apply { setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Because the view model outlives the view, a recreated view reuses the info already
        // fetched instead of calling the server again.
        if (migrationViewModel.migrationNoticeInfo.get() != null) return

        val bundle = arguments
        val prevGuid = bundle.getString("prevGuid") ?: ""
        // Bundle.getInt returns 0 for a missing key, so absent codes are sent as 0.
        val currentProviderCode = bundle.getInt("currentProviderCode")
        val prevMemberType = bundle.getInt("prevMemberType")
        val migrationToken = bundle.getString("migrationToken") ?: ""
        migrationViewModel.fetchMigrationNoticeInfo(prevGuid, prevMemberType, currentProviderCode, migrationToken)
    }

    fun showWeb(urlString: String) {
        val webUrl = NUIWebInfo(urlString)
        // The web page opens without a title bar, and the dialog is shown under the tag
        // "NUIWebDialog".
        webUrl.hasTitleBar = false
        val webDialog = NUIWebDialog.newInstance(activity, webUrl, true)
        webDialog.showDialog(activity, "NUIWebDialog")
    }

    /**
     * One callback serves both observables; the when on sender chooses the branch. Any other
     * sender is ignored.
     */
    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            when (sender) {
                migrationViewModel.isLoading -> {
                    getProgressController()?.run {
                        if ((sender as ObservableBoolean).get()) {
                            showProgress()
                        } else {
                            hideProgress()
                        }
                    }
                }
                migrationViewModel.error -> {
                    ((sender as ObservableField<*>).get() as NUIError?)?.let {
                        dispatchFailureResult(it.code, it.message, it.detail)
                    }
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding views after they are destroyed.
        binding = null
        migrationViewModel.apply {
            // Removal is required because onViewCreated adds the same callback again for each new
            // view. Without it, each recreation would stack another registration on the long-lived
            // view model, so one change would show progress or dispatch a failure more than once.
            isLoading.removeOnPropertyChangedCallback(propertyChangeObserver)
            error.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }
}
