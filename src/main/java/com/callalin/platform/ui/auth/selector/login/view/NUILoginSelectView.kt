/*
 * Login selection view. initView looks up the child views and attaches one shared click listener,
 * which sends close, history and provider-button clicks to listeners the host sets. The host sets
 * membershipList and formerLoginType, then calls updateMembershipUI. That call builds the provider
 * grid and shows the separate NexonPlay list and divider only when the list holds the NexonPlay
 * type. The view fields are nullable, so setters called before initView, or when an id is absent
 * from the layout, do nothing.
 */
package com.callalin.platform.ui.auth.selector.login.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.toylog.ToyLog
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.adapter.NUILoginViewAdapter
import com.callalin.platform.ui.auth.adapter.NUILoginWithNexonPlayViewAdapter
import com.callalin.platform.ui.auth.util.NUIGridSpacingItemDecoration
import com.callalin.platform.ui.auth.util.NUILoginUtil
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUIConstraintLayout

internal class NUILoginSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read only by updateMembershipUI; setting it has no visible effect until that method runs.
     */
    private var membershipList: List<Int> = emptyList()

    /**
     * Starts as the not-logged-in type; it reaches the grid adapter only when that adapter is
     * first created.
     */
    var formerLoginType = NXToyLoginType.LoginTypeNotLogined.value
    private var loginSelectLayout: ConstraintLayout? = null
    private var loginTitleImageView: ImageView? = null
    private var loginTitleTextView: TextView? = null
    private var loginDescriptionTextView: TextView? = null

    private var btnLoginHistory: ImageButton? = null

    private var loginButtonClickListener: NUILoginButtonClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null
    private var loginHistoryClickListener: OnClickListener? = null

    /**
     * One listener serves every button, and the view id selects the target; ids not listed are
     * ignored.
     */
    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.login_button -> {
                    // Provider buttons carry their login type in the tag; a null tag becomes the
                    // string "null".
                    loginButtonClickListener?.onClick(view.tag.toString())
                }

                R.id.closeBtn -> {
                    closeButtonClickListener?.onClick(view)
                }

                R.id.btnLoginHistory -> {
                    loginHistoryClickListener?.onClick(view)
                }
            }
        }
    }

    override fun initView() {
        loginSelectLayout = findViewById(R.id.loginSelectLayout)
        loginTitleImageView = findViewById(R.id.login_title_image)
        loginTitleTextView = findViewById(R.id.tvLoginTitleArea)
        loginDescriptionTextView = findViewById(R.id.tvMessageArea)

        btnLoginHistory = findViewById(R.id.btnLoginHistory)
        // Kept in a field because later calls move it and change its visibility; the close button
        // is not stored.
        btnLoginHistory?.setOnClickListener(onSwallowClickListener)

        findViewById<View>(R.id.closeBtn)?.run {
            setOnClickListener(onSwallowClickListener)
        }
    }

    fun setLoginSelectLayoutVisibility(visibility: Int) {
        loginSelectLayout?.visibility = visibility
    }

    fun setOnCloseButtonClickListener(clickListener: OnClickListener?) {
        closeButtonClickListener = clickListener
    }

    fun setOnLoginButtonClickListener(clickListener: NUILoginButtonClickListener?) {
        loginButtonClickListener = clickListener
    }

    fun setTitleText(title: String?) {
        loginTitleTextView?.text = title
    }

    fun setTitleTextVisibility(visibility: Int) {
        loginTitleTextView?.visibility = visibility
    }

    fun setTitleImageVisibility(visibility: Int) {
        loginTitleImageView?.visibility = visibility
    }

    fun setDescriptionText(description: String?) {
        loginDescriptionTextView?.text = description
    }

    fun setTermsAndPrivacyPolicy(clickListener: OnClickListener?) {
        findViewById<NUITermsPrivacyPolicyView>(R.id.login_selector_terms_policy_layout)?.run {
            setButtonClickListener(clickListener)
            // The color is fixed, whatever the current theme, and show runs on each call.
            setTextColor(resources.getColor(R.color.toy_theme_light_onPrimary, null))
            show()
        }
    }

    fun setMembershipList(membershipList: List<Int>) {
        ToyLog.d("setMembershipList :$membershipList")
        // An empty list is accepted and only logged; it leads to an empty grid with the NexonPlay
        // list and divider hidden.
        if (membershipList.isEmpty()) {
            ToyLog.d("membershipList is null")
        }

        this.membershipList = membershipList
    }

    fun updateMembershipUI(context: Context) {
        //화면 방향
        val orientation = NUILoginUtil.getOrientation(context)
        //Provider dynamic 화면 구성
        findViewById<RecyclerView>(R.id.midContainer)?.run {
            // For example, landscape or any undefined orientation gives 2 columns, portrait gives
            // 1.
            val spanCount = when (orientation) {
                Configuration.ORIENTATION_PORTRAIT -> 1
                else -> 2
            }

            // Replaced on every call, so the column count follows the orientation on each update.
            layoutManager = GridLayoutManager(context, spanCount)
            (layoutParams as? MarginLayoutParams)?.apply {
                topMargin =
                    resources.getDimensionPixelSize(R.dimen.login_selector_scroll_margin_top)
            }

            // The adapter and decoration are added only once; later calls only notify the existing
            // adapter. That adapter keeps the list copy and formerLoginType from its first
            // creation, so new values set afterwards are not handed to it. A second decoration
            // would add spacing again.
            adapter?.notifyDataSetChanged() ?: run {
                setAdapter(
                    NUILoginViewAdapter(
                        membershipList.toMutableList(),
                        formerLoginType,
                        onSwallowClickListener,
                        NXPService.authenticationEnvironment
                    )
                )
                addItemDecoration(NUIGridSpacingItemDecoration(context))
            }
        }

        /** NexonPlay 존재하면 별도 UI 로 구성 */
        findViewById<RecyclerView>(R.id.nexonPlayContainer)?.run {
            // This separate list depends only on whether the NexonPlay type appears in
            // membershipList.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                visibility = VISIBLE
                layoutManager = GridLayoutManager(context, 1)

                adapter?.notifyDataSetChanged() ?: run {
                    // This adapter takes no list, only the shared click listener.
                    setAdapter(NUILoginWithNexonPlayViewAdapter(onSwallowClickListener))
                    addItemDecoration(NUIGridSpacingItemDecoration(context))
                }
            } else {
                visibility = GONE
            }
        }

        /** NexonPlay 구분선 표시 */
        findViewById<ConstraintLayout>(R.id.divider_layout)?.run {
            // Uses the same test as the NexonPlay list, so the divider shows exactly when that
            // list does.
            if (membershipList.contains(NXToyLoginType.LoginTypeNexonPlay.value)) {
                (layoutParams as? MarginLayoutParams)?.apply {
                    topMargin = resources.getDimensionPixelSize(R.dimen.login_selector_divider_margin)
                    bottomMargin = resources.getDimensionPixelSize(R.dimen.login_selector_divider_margin)
                }

                findViewById<TextView>(R.id.or_text)?.run {
                    setTextColor(resources.getColor(R.color.toy_theme_light_onPrimary, null))
                }
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }
    }

    /**
     * Drops the left-to-parent constraint and pins the right edge to the parent, moving the button
     * to the right side.
     */
    fun setLoginHistoryButtonToRight() {
        (btnLoginHistory?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            leftToLeft = ConstraintSet.UNSET // 왼쪽 연결 해제
            rightToRight = ConstraintSet.PARENT_ID // 오른쪽을 부모에 연결
        }
    }

    fun setLoginHistoryButtonVisibility(visibility: Int) {
        btnLoginHistory?.setVisibility(visibility)
    }

    fun setOnHistoryRequestClickListener(listener: OnClickListener?) {
        loginHistoryClickListener = listener
    }

    /**
     * Receives the clicked provider button's tag as a string.
     */
    interface NUILoginButtonClickListener {
        fun onClick(loginType: String)
    }
}
