package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.adapter.NUILoginViewAdapter
import com.callalin.platform.ui.auth.adapter.NUILoginWithNexonPlayViewAdapter
import com.callalin.platform.ui.auth.selector.login.view.NUITermsPrivacyPolicyView
import com.callalin.platform.ui.auth.util.NUIGridSpacingItemDecoration
import com.callalin.platform.ui.auth.util.NUILoginUtil
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.util.NUIColorSystem
import com.callalin.platform.ui.util.NUILocaleManager
import com.callalin.platform.ui.util.NUIThemeUtils

/**
 * `NUIAccountMenuChangeView` is a custom view that represents the account menu change selector UI.
 * It includes a title, close button, a list of login options, and various components related to the account menu.
 *
 * @constructor Creates an `NUIAccountMenuChangeView` with the specified context, attribute set, and default style.
 *
 * @param context The context in which the view is created.
 * @param attrs An optional attribute set from XML.
 * @param defStyleAttr An optional default style resource.
 */
class NUIAccountMenuChangeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {

    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null
    private var loginHistoryClickListener: OnClickListener? = null
    private lateinit var membershipList: List<Int>
    private var loginTitleImageView: ImageView? = null
    private var accountMenuLinkAccountDesc: TextView? = null
    private var btnLoginHistory: ImageButton? = null

    /**
     * Stores the former login type.
     *
     * `formerLoginType` is an integer value that defines the type of login method previously used.
     */
    var formerLoginType = NXToyLoginType.LoginTypeNotLogined.value

    override fun initView() {
        loginTitleImageView = findViewById(R.id.account_menu_selector_title_image)
        accountMenuLinkAccountDesc = findViewById(R.id.account_menu_link_account_desc)

        // The back, close and history buttons share one listener so that clicks go through
        // NUIClickListener's onSwallowClick. The login option adapters get the same listener,
        // which is why its fallback branch covers them.
        findViewById<View?>(R.id.backBtn)?.setOnClickListener(onSwallowClickListener)
        findViewById<View?>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)
        btnLoginHistory = findViewById<ImageButton?>(R.id.btnLoginHistory)?.apply {
            setOnClickListener(onSwallowClickListener)
        }
    }

    private val onSwallowClickListener: NUIClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                // Any id other than close and history falls through to the general listener. This
                // includes the back button and every login option item.
                R.id.closeBtn -> closeButtonClickListener?.onClick(view)
                R.id.btnLoginHistory -> loginHistoryClickListener?.onClick(view)
                else -> buttonClickListener?.onClick(view)
            }
        }
    }

    /**
     * Sets a `OnClickListener` that will be invoked when the view is clicked.
     *
     * @param listener The `OnClickListener` to be notified when the view is clicked.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        // This override never registers a listener on the view itself. It only stores the callback
        // that onSwallowClickListener forwards to for login options and back.
        buttonClickListener = listener
    }


    /**
     * Sets a `OnClickListener` that will be invoked when the close button is clicked.
     *
     * @param listener The `OnClickListener` to be notified when the close button is clicked.
     */
    override fun setCloseButtonClickListener(listener: OnClickListener) {
        closeButtonClickListener = listener
    }

    /**
     * Sets the click listener for the login history button.
     * @param listener The [OnClickListener] to be invoked when the login history button is clicked.
     */
    fun setLoginHistoryClickListener(listener: OnClickListener?) {
        loginHistoryClickListener = listener
    }

    /**
     * Sets the account description text based on the login type.
     *
     * @param loginType The type of login from NXToyLoginType (e.g., LoginTypeGameCenter, LoginTypeGuest).
     */
    fun setAccountDescription(loginType: Int) {
        val localizedContext = NUILocaleManager.localizedContext(context)
        findViewById<TextView?>(R.id.title)?.text =
            localizedContext.getString(R.string.npres_account_menu_title)
        // Game Center and any unlisted login type share the common description; only guest gets
        // its own text.
        accountMenuLinkAccountDesc?.text = when (loginType) {
            NXToyLoginType.LoginTypeGameCenter.value -> {
                localizedContext.getString(R.string.npres_account_menu_link_account_common)
            }

            NXToyLoginType.LoginTypeGuest.value -> {
                localizedContext.getString(R.string.npres_account_menu_link_account_guest)
            }

            else -> {
                localizedContext.getString(R.string.npres_account_menu_link_account_common)
            }
        }
    }

    /**
     * Sets the terms and privacy policy layout with the provided click listener.
     * @param onClickListener The click listener to be set on the terms and privacy policy buttons.
     */
    fun setTermsAndPrivacyPolicy(onClickListener: OnClickListener?) {
        findViewById<NUITermsPrivacyPolicyView?>(R.id.account_menu_change_terms_policy_layout)?.apply {

            // Text colour is picked from the current colour system. Any system other than LIGHT
            // gets the dark-theme styling.
            val isLightColor =
                NUIThemeUtils.getCurrentColorSystem(context) == NUIColorSystem.LIGHT
            setTextColorByUI(isLightColor)

            setButtonClickListener(onClickListener)
        }?.show()
    }

    /**
     * Sets the visibility of the title image.
     *
     * @param visibility The visibility state of the title image (e.g., View.VISIBLE, View.GONE).
     */
    fun setTitleImageVisibility(visibility: Int) {
        loginTitleImageView?.visibility = visibility
    }

    /**
     * Sets the membership list; a null list is replaced by an empty one.
     * @param membershipList : membership list
     */
    fun setMembershipList(membershipList: List<Int>?) {
        // A null list is logged and stored as an empty list, so updateMembershipUI never sees
        // null. It then shows no Nexon Play option and hides the divider.
        ToyLog.d("setMembershipList :$membershipList")
        if (membershipList == null) {
            ToyLog.d("membershipList is null")
        }
        this.membershipList = (membershipList ?: ArrayList())
    }

    fun setLoginHistoryButtonVisibility(visibility: Int) {
        btnLoginHistory?.visibility = visibility
    }

    /**
     * Detaches the button's start constraint and pins its end to the parent, which moves it to the
     * right edge. The value -1 clears a ConstraintLayout constraint and 0 refers to the parent.
     */
    fun setLoginHistoryButtonToRight() {
        val layoutParams = btnLoginHistory?.layoutParams
        (layoutParams as? LayoutParams)?.apply {
            startToStart = -1
            endToEnd = 0
        }
    }

    /**
     * Builds or refreshes the login option lists and the divider from the membership list.
     * @param context Context used for the layout managers and item decorations
     */
    fun updateMembershipUI(context: Context) {
        // Span count follows orientation: one column of login options in portrait, two side by
        // side otherwise. The layout manager is rebuilt on every call, so a rotation takes effect
        // on the next refresh.
        val orientation = NUILoginUtil.getOrientation(context)
        val midContainer = findViewById<RecyclerView>(R.id.midContainer)
        midContainer?.run {
            val spanCount = if (orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 2
            layoutManager = GridLayoutManager(context, spanCount)
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let { existingParams ->
                existingParams.topMargin =
                    resources.getDimensionPixelSize(R.dimen.account_menu_change_button_top_margin);
            }

            // Check if adapter already exists
            val existingAdapter = adapter
            // An adapter already set means this is a refresh. Each adapter is built from a copy of
            // the membership list, so a new one is set to pick up a list given later through
            // setMembershipList.
            if (existingAdapter != null) {
                // If adapter already exists, replace it with one built from the current list
                adapter = NUILoginViewAdapter(
                    membershipList.toMutableList(), formerLoginType, onSwallowClickListener,
                    NXPService.authenticationEnvironment
                )
            } else {
                // If adapter doesn't exist, create and set new adapter
                adapter = NUILoginViewAdapter(
                    membershipList.toMutableList(), formerLoginType, onSwallowClickListener,
                    NXPService.authenticationEnvironment
                )

                // The spacing decoration is added only with the first adapter, so repeated
                // refreshes do not stack extra spacing between items.
                addItemDecoration(NUIGridSpacingItemDecoration(context))
            }
        }

        val nexonPlayContainer = findViewById<RecyclerView>(R.id.nexonPlayContainer)
        nexonPlayContainer?.run {
            // This container and the divider below are shown only when the membership list
            // contains the Nexon Play login type. Both read membershipList, so setMembershipList
            // must be called first or the lateinit read throws.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                visibility = View.VISIBLE
                layoutManager = GridLayoutManager(context, 1)

                // Check if adapter already exists
                val existingAdapter = adapter
                if (existingAdapter != null) {
                    // If adapter already exists, notify data change
                    existingAdapter.notifyDataSetChanged()
                } else {
                    // If adapter doesn't exist, create and set new adapter
                    adapter = NUILoginWithNexonPlayViewAdapter(onSwallowClickListener)
                    // As with midContainer, the decoration is added once, together with the
                    // adapter, to avoid piling up spacing on refresh.
                    addItemDecoration(NUIGridSpacingItemDecoration(context))
                }
            } else {
                visibility = View.GONE
            }
        }

        val dividerLayout = findViewById<ConstraintLayout>(R.id.divider_layout)

        dividerLayout?.apply {
            // The bare return leaves updateMembershipUI itself, not just the apply block. It is
            // safe here only because the divider is the last step; any step added after it would
            // be skipped when Nexon Play is absent.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value) == false) {
                visibility = View.GONE
                return
            }
            visibility = View.VISIBLE
            // If the divider's params are not margin params, it stays visible but keeps its
            // existing margins.
            val existingParams = layoutParams as? ViewGroup.MarginLayoutParams ?: return@apply
            existingParams.topMargin =
                resources.getDimensionPixelSize(R.dimen.account_menu_change_divider_margin);
            existingParams.bottomMargin =
                resources.getDimensionPixelSize(R.dimen.account_menu_change_divider_margin);
        }
    }
}
