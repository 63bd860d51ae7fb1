package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt

import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.databinding.NuiAccountMenuGamaniaBinding
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * A custom view that represents the Account Menu Gamania UI.
 *
 * This view allows users to interact with the Gamania account menu, providing options for linking a beanfun account,
 * changing accounts, and closing the menu.
 */
class NUIAccountMenuGamaniaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {

    private val binding by lazy { NuiAccountMenuGamaniaBinding.bind(this) }
    private val accountMenuGamaniaViewModel = NUIAccountMenuGamaniaViewModel()

    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null

    /**
     * The observer is added before viewModel is bound, so the first binding pass already has the
     * callbacks in place. They are removed in onDestroyView.
     */
    override fun initView() {
        binding.apply {
            accountMenuGamaniaViewModel.apply {
                this.loginType.addOnPropertyChangedCallback(propertyChangeObserver)
                this.isBindBeanfunAccount.addOnPropertyChangedCallback(propertyChangeObserver)
            }
            viewModel = accountMenuGamaniaViewModel

            val localizedContext = NUILocaleManager.localizedContext(context)
            accountMenuTopContainer.apply {
                // Hide the back button
                findViewById<View>(R.id.backBtn).visibility = INVISIBLE

                // Set the title text
                findViewById<TextView>(R.id.title).text =
                    localizedContext.getString(R.string.npres_account_menu_title)

                // Set the close button click listener
                findViewById<View>(R.id.closeBtn).setOnClickListener(clickHandler)
            }

            accountMenuLinkBeanfunAccountBtn.apply {
                setOnClickListener(clickHandler)
                text = localizedContext.getString(R.string.npres_account_menu_link_to_other_account_btn)
            }

            accountMenuChangeAccountBtn.apply {
                setOnClickListener(clickHandler)
                text = localizedContext.getString(R.string.npres_account_menu_change_account_btn)
            }
        }
    }

    private val clickHandler = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                // The link and change-account buttons both go to the single general listener,
                // which tells them apart by view.id. Clicks from any other id are ignored.
                R.id.account_menu_link_beanfun_account_btn,
                R.id.account_menu_change_account_btn,
                -> buttonClickListener?.onClick(view)
                R.id.closeBtn -> closeButtonClickListener?.onClick(view)
            }
        }
    }

    /**
     * Sets a `OnClickListener` that will be invoked when the view is clicked.
     * @param listener The listener to be invoked when the view is clicked.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        // A null listener is ignored, so a listener once set cannot be cleared through this
        // method.
        listener?.let {
            buttonClickListener = it
        }
    }

    /**
     * Sets a `OnClickListener` that will be invoked when the close button is clicked.
     * @param listener The listener to be invoked when the close button is clicked.
     */
    override fun setCloseButtonClickListener(listener: OnClickListener?) {
        // Null is ignored here as well, so the close listener can only be replaced, never cleared.
        listener?.let {
            closeButtonClickListener = it
        }
    }


    /**
     * Sets the login type for this account menu and updates its view model.
     * @param loginType The new login type.
     */
    fun setLoginType(loginType: Int) {
        binding.apply {
            accountMenuGamaniaViewModel.loginType.set(loginType)
        }
    }

    /**
     * Retrieves the current login type for this account menu, unmodified from the view model.
     *
     * @return The current login type.
     */
    fun getLoginType(): Int {
        return binding.run {
            accountMenuGamaniaViewModel.loginType.get()
        }
    }

    /**
     * Sets whether the Gamania account is bound to a beanfun account, and updates its view model.
     *
     * @param isBindBeanfun A boolean value indicating whether the Gamania account is bound to a beanfun account.
     */
    fun setIsBindBeanfunAccount(isBindBeanfun: Boolean) {
        binding.apply {
            accountMenuGamaniaViewModel.isBindBeanfunAccount.set(isBindBeanfun)
        }
    }

    private val propertyChangeObserver = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            // The callback writes back the value it just read. Observable fields notify only when
            // the value changes, so this does not loop.
            if (sender == accountMenuGamaniaViewModel.loginType) {
                val loginType = (sender as ObservableInt).get()
                accountMenuGamaniaViewModel.loginType.set(loginType)
            } else if (sender == accountMenuGamaniaViewModel.isBindBeanfunAccount) {
                val isBindBeanfunAccount = (sender as ObservableBoolean).get()
                accountMenuGamaniaViewModel.isBindBeanfunAccount.set(isBindBeanfunAccount)
            }
        }
    }

    /**
     * Called when the view is being destroyed; removes the view model callbacks.
     */
    fun onDestroyView() {
        // This must be called when the view is torn down. Otherwise the view model's fields keep a
        // reference to this observer and, through it, to the view.
        accountMenuGamaniaViewModel.apply {
            this.loginType.removeOnPropertyChangedCallback(propertyChangeObserver)
            this.isBindBeanfunAccount.removeOnPropertyChangedCallback(propertyChangeObserver)
        }
    }
}
