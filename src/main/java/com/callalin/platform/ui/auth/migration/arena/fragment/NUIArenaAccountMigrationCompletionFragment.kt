/*
 * Shows the final screen of an account migration, built from three values passed to newInstance:
 * an account email, a third-party email and an integer provider code. When the view is created,
 * these values are read back from the arguments and passed to the view model's initialize. The
 * binding then shows that state, and the navigation controller's back button is hidden. A single
 * confirm button calls dispatchSuccessResult, but only while a binding is present.
 */
package com.callalin.platform.ui.auth.migration.arena.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaAccountMigrationCompletionViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIFragment
import com.callalin.platform.ui.databinding.NuiArenaAccountMigrationCompletionViewBinding
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUIArenaAccountMigrationCompletionFragment : NUIFragment() {

    companion object {
        private const val ACCOUNT_EMAIL = "accountEmail"
        private const val TPA_EMAIL = "tpaEmail"
        private const val CURRENT_PROVIDER_CODE = "currentProviderCode"
        /**
         * The values are stored only in the arguments bundle, so they survive for as long as the
         * arguments do. Nothing besides the bundle is kept in fields.
         */
        fun newInstance(emailAccountID: String, tpaEmail: String, tpaProviderCode: Int)
        : NUIArenaAccountMigrationCompletionFragment {
            val fragment = NUIArenaAccountMigrationCompletionFragment()
            val args = Bundle().apply {
                this.putString(ACCOUNT_EMAIL, emailAccountID)
                this.putString(TPA_EMAIL, tpaEmail)
                this.putInt(CURRENT_PROVIDER_CODE, tpaProviderCode)
            }
            fragment.arguments = args
            return fragment
        }
    }

    private var binding: NuiArenaAccountMigrationCompletionViewBinding? = null
    private var completionViewModel = NUIArenaAccountMigrationCompletionViewModel()
    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when(view.id) {
                R.id.confirmBtn -> {
                    // Wrapping the call in binding?.run means the result is dispatched only
                    // between onCreateView and onDestroyView. A click after the view is torn down
                    // does nothing.
                    binding?.run {
                        dispatchSuccessResult()
                    }
                }
                else -> { /* no-op */ }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.nui_arena_account_migration_completion_view,
            container, false)
        return binding?.root
    }

    @Deprecated("Deprecated in Java")
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            // The view model is attached before initialize is called, so the values set by
            // initialize reach the bound layout.
            it.viewModel = completionViewModel
            val localizedContext = NUILocaleManager.localizedContext(applicationContext)
            it.confirmBtn.text = localizedContext.getString(R.string.confirm)
            it.confirmBtn.setOnClickListener(clickHandler)

            arguments.run {
                // Missing strings become empty. getInt returns 0 when the key is absent, so a
                // missing provider code becomes 0.
                completionViewModel.initialize(
                    this.getString(ACCOUNT_EMAIL) ?: "",
                    this.getString(TPA_EMAIL) ?: "",
                    this.getInt(CURRENT_PROVIDER_CODE)
                )
            }
        }
        // This runs even if the binding is null, because it sits outside the let block. INVISIBLE
        // hides the back button but keeps the space it takes up.
        getNavigationController()?.backButtonVisibility = View.INVISIBLE
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
