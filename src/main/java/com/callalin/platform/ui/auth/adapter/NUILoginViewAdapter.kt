/*
 * Shows the supported login types as a RecyclerView of buttons and marks the button of the
 * previous login. The constructor filters the caller's list in place, then sorts it by a priority
 * table chosen from the environment. That list is then the only item source. Each bind tags its
 * button with the login type, styles it and attaches the shared click listener. The former-login
 * icon added during binding is removed in onViewRecycled, which finds the button through that tag.
 */
package com.callalin.platform.ui.auth.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.requestpostman.constants.NXToyLoginType.*
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.dpToPx
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Authentication
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.util.NUILoginUtil

/**
 * The list object passed in is filtered and sorted in place, so the caller sees both changes.
 */
class NUILoginViewAdapter(
    membershipList: MutableList<Int>,
    private var formerLoginType: Int,
    private var onClickListener: View.OnClickListener,
    environment: NXPAuthenticationEnvironment
) :
    RecyclerView.Adapter<NUILoginViewAdapter.ViewHolder>() {
    private var membershipList = mutableListOf<Int>()

    init {
        this.membershipList = filterDisplayableMembershipList(membershipList)
        // Gamania uses its own priority table and every other environment uses the integration
        // table. The sort is stable, so types sharing the default priority 100 keep their input
        // order.
        if (NXPAuthenticationEnvironment.GAMANIA == environment) {
            sortDisplayPriority(this.membershipList) { o1, o2 ->
                getDisplayPriorityForGamaniaEnvironment(o1)
                    .compareTo(getDisplayPriorityForGamaniaEnvironment(o2))
            }
        } else {
            sortDisplayPriority(this.membershipList) { o1, o2 ->
                getDisplayPriorityForIntegrationAccount(o1)
                    .compareTo(getDisplayPriorityForIntegrationAccount(o2))
            }
        }
    }

    /**
     * Shared with NUILoginWithNexonPlayViewAdapter; it holds the single button from the inflated
     * login button layout.
     */
    class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var button: AppCompatButton

        init {

            button = itemView.findViewById(R.id.login_button)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(
                R.layout.nui_login_select_view_button_light,
                parent,
                false
            )
        return ViewHolder(v)
    }

    @SuppressLint("ClickableViewAccessibility", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position != membershipList.size) {
            val loginType = membershipList[position]

            // A result of -1 is treated as having no selector background, and the row is then left
            // unbound.
            val resourceId = NUILoginUtil.getLoginSelectorResourceId(loginType)
            @Suppress("PrivatePropertyName")
            val NO_DEFINED_TYPE = -1

            if (resourceId != NO_DEFINED_TYPE) {
                val button = holder.button
                // The tag carries the login type, which the shared listener can read from the
                // clicked view and restoreAllViewChanges reads on recycle.
                button.tag = loginType

                button.text =
                    NUILoginUtil.getLoginButtonDisplayText(button.context, loginType)

                button.setBackgroundResource(resourceId)
                button.setOnClickListener(onClickListener)

                // Start padding is the sum of two dimension resources, top and bottom padding are
                // zeroed, and end padding is kept.
                button.setPadding(
                    button.context.resources.getDimensionPixelOffset(R.dimen.login_selector_no_space_text_left_padding) +
                            button.context.resources.getDimensionPixelOffset(R.dimen.login_selector_text_left_padding),
                    0,
                    button.paddingEnd,
                    0
                )
                // If autosizing fails, the failure is logged and binding goes on with the current
                // text size.
                try {
                    // 8sp ~ 14sp 범위에서 1sp 단위로 텍스트 크기 자동 조정
                    button.setAutoSizeTextTypeUniformWithConfiguration(
                        8,
                        14,
                        1,
                        TypedValue.COMPLEX_UNIT_SP
                    )
                } catch (e: Throwable) {
                    ToyLog.e(
                        Authentication.AUTHENTICATION,
                        "setAutoSizeTextTypeUniformWithConfiguration failed. error:" + e.message
                    )
                }

                // The marker appears only when the former type is a main provider type and matches
                // this row, for example a former Google login on the Google row.
                if (NXToyLoginType.isMainProviderType(formerLoginType) && formerLoginType == loginType) {
                    setAllFormerLoginTypeViewChanges(button)
                }
            }
        }
    }

    /**
     * Clears the marker before reuse, so the next login type bound into this holder does not
     * inherit it.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        restoreAllViewChanges(holder)
    }

    override fun getItemCount(): Int {
        return membershipList.size
    }

    /**
     * retainAll keeps the caller's order and any duplicates and drops unlisted types. An empty
     * result gives zero rows.
     */
    private fun filterDisplayableMembershipList(membershipList: MutableList<Int>): MutableList<Int> {
        membershipList.retainAll(
            listOf(
                LoginTypeFaceBook.value,
                LoginTypeGoogle.value,
                LoginTypeNaver.value,
                LoginTypeApple.value,
                LoginTypeNXCom.value,
                LoginTypeNXArena.value,
                LoginTypeTwitter.value,
                LoginTypeNaverChannel.value,
                LoginTypeGameCenter.value,
                LoginTypeGuest.value,
                LoginTypeNXJapan.value,
                LoginTypeLine.value,
                LoginTypeBeanfun.value
            )
        )
        return membershipList
    }

    /**
     * An empty list is only logged, and a single element needs no sort.
     */
    private fun sortDisplayPriority(
        membershipList: MutableList<Int>,
        comparator: Comparator<Int>
    ) {
        ToyLog.d(Authentication.AUTHENTICATION, "setMembershipList :$membershipList")

        if (membershipList.isEmpty()) {
            ToyLog.d(Authentication.AUTHENTICATION, "membershipList is null")
            return
        }

        if (membershipList.size >= 2) {
            membershipList.sortWith(comparator)
        }
    }

    /**
     * Lower numbers come first. For example, [Guest, Google, Beanfun] maps to 9999, 2, 0 and
     * displays as Beanfun, Google, Guest. Types such as Naver get 100, which places them after
     * Facebook and before Guest.
     */
    private fun getDisplayPriorityForGamaniaEnvironment(loginType: Int): Int {
        return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            LoginTypeBeanfun -> 0
            LoginTypeApple -> 1
            LoginTypeGoogle -> 2
            LoginTypeFaceBook -> 3
            LoginTypeGuest -> 9999
            else -> 100
        }
    }

    /**
     * For example, [GameCenter, Beanfun, NaverChannel, Facebook] maps to 9998, 100, 10, 0 and
     * displays as Facebook, NaverChannel, Beanfun, GameCenter.
     */
    private fun getDisplayPriorityForIntegrationAccount(loginType: Int): Int {
        return when (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
            LoginTypeFaceBook -> 0
            LoginTypeGoogle -> 1
            LoginTypeNaver -> 2
            LoginTypeApple -> 3
            LoginTypeTwitter -> 4
            LoginTypeLine -> 5
            LoginTypeNXCom -> 6
            LoginTypeNXArena -> 7
            LoginTypeNXJapan -> 8
            LoginTypeNaverChannel -> 10
            LoginTypeGameCenter -> 9998
            LoginTypeGuest -> 9999
            else -> 100
        }
    }

    /**
     * Puts the marker drawable in the right slot with an 8 dp gap, truncated to whole pixels,
     * between the text and the icon.
     */
    private fun setAllFormerLoginTypeViewChanges(button: Button) {
        button.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.ic_login_member_type,
            0
        )
        button.compoundDrawablePadding = 8f.dpToPx().toInt()
    }

    private fun restoreAllViewChanges(holder: ViewHolder) {
        // Reads the login type stored in the button's tag at bind time, so it does not depend on
        // the holder's adapter position. Only the former login
        // type's button is cleared, matching the only case where the trailing drawable was set.
        if (formerLoginType == holder.button.tag) {
            val button = holder.button
            // Zeroing every slot and the padding undoes exactly what
            // setAllFormerLoginTypeViewChanges added.
            button.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
            button.compoundDrawablePadding = 0
        }
    }
}
