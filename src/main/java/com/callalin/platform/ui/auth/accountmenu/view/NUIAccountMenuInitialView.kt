/*
 * Shows the first account menu screen: a title, a description of the current login, a login-type
 * icon and one action button. setLoginType fills all of these. It must run after initView, because
 * initView looks up the description and icon views; until then those fields are null and their
 * updates are skipped. The close, sign-out and link/change-account buttons all report to
 * onSwallowClickListener. It sends the close button to closeButtonClickListener and any other view
 * to buttonClickListener, so callers tell the other buttons apart by the clicked view's id.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.adapter.getNameFromLoginType
import com.callalin.platform.ui.auth.accountmenu.adapter.getUserNameAsLoginTypeText
import com.callalin.platform.ui.auth.accountmenu.adapter.loginIconType
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuInitialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {

    private var accountMenuDescription: TextView? = null
    private var loginTypeIcon: ImageView? = null
    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null

    /**
     * Shared by every button this class wires up. A listener that is still null when a click
     * arrives makes that click do nothing.
     */
    val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(v: View) {
            if (v.id == R.id.closeBtn) {
                closeButtonClickListener?.onClick(v)
            } else {
                buttonClickListener?.onClick(v)
            }
        }
    }

    override fun initView() {
        loginTypeIcon = findViewById(R.id.account_menu_current_login_type)
        accountMenuDescription = findViewById(R.id.account_menu_desc)

        // INVISIBLE rather than GONE keeps the back button's layout space.
        findViewById<View>(R.id.backBtn)?.setVisibility(View.INVISIBLE)

        // 닫기 버튼이 존재할 경우에만 이벤트 등록
        findViewById<View>(R.id.closeBtn)?.setOnClickListener(onSwallowClickListener)
    }

    /**
     * Set external button click listener as a specific action.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
        // Because this overrides the View method, the listener is not attached to the layout
        // itself; it only gets clicks forwarded from the action buttons.
        this.buttonClickListener = listener
    }

    /**
     * Set external close button click listener as a specific action.
     */
    override fun setCloseButtonClickListener(listener: OnClickListener) {
        this.closeButtonClickListener = listener
    }

    fun setLoginType(loginType: Int) {
        val context = NUILocaleManager.localizedContext(context)

        findViewById<TextView?>(R.id.title)?.run {
            text = context.getString(R.string.npres_account_menu_title)
        }

        accountMenuDescription?.run {
            // The guest branch names the login from the loginType argument, while the other branch
            // reads the type and display name from the current session.
            text = if (loginType == NXToyLoginType.LoginTypeGuest.value) {
                val description = String.format(
                    context.getString(R.string.npres_account_menu_desc),
                    getNameFromLoginType(context, loginType)
                )

                val guestDescription =
                    (description + "\n" + context.getString(R.string.npres_account_menu_desc_guset)).trimIndent()

                // Bolds from the first '[' to the first ']'. If a bracket is absent, indexOf gives
                // -1 for that end.
                guestDescription.toBoldSpannableString(
                    guestDescription.indexOf("["),
                    guestDescription.indexOf("]")
                )
            } else {
                val session = NXToySessionManager.getInstance().session
                // A null display name becomes empty, so indexOf returns 0 and the bold range is 0
                // to 0.
                val displayName = session.displayName ?: ""

                getUserNameAsLoginTypeText(
                    context,
                    NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.type),
                    displayName
                ).let {
                    it.toBoldSpannableString(
                        it.indexOf(displayName),
                        it.indexOf(displayName) + displayName.length
                    )
                }
            }
        }

        // A result of zero or less means there is no icon resource, and the icon view keeps
        // whatever image it already had.
        loginIconType(loginType).run {
            if (this > 0) {
                loginTypeIcon?.setImageResource(this)
            }
        }

        // Only a non-guest gets the sign-out button, and only when isAvailableGbArenaEnvironment
        // is true. Everyone else gets the link button (guests) or the change-account button. The
        // button that is not chosen has its visibility left untouched.
        if (NXToyCommonPreferenceController.getInstance()
                .isAvailableGbArenaEnvironment() && (loginType != NXToyLoginType.LoginTypeGuest.value)
        ) {
            findViewById<Button>(R.id.account_menu_sign_out_btn)?.run {
                text = context.getString(R.string.npres_logout)
                visibility = View.VISIBLE
                setOnClickListener(onSwallowClickListener)
            }
        } else {
            findViewById<Button>(R.id.account_menu_etc_link_account_btn)?.run {
                text = if (loginType == NXToyLoginType.LoginTypeGuest.value) {
                    context.getString(R.string.npres_account_menu_link_account_btn)
                } else {
                    context.getString(R.string.npres_account_menu_change_account_btn)
                }
                visibility = View.VISIBLE
                setOnClickListener(onSwallowClickListener)
            }
        }
    }
}
