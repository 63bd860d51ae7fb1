/*
 * Shows the account menu screen for a play-now login: a title, a description with Play Now in
 * bold, and a link-account button. initView fills in the texts and wires the close and link
 * buttons to one shared listener. That listener routes the close button to
 * closeButtonClickListener and everything else to buttonClickListener. initView then calls
 * onConfigurationChanged once so the layout fits the current orientation, and callers can call it
 * again later.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.util.NUILoginUtil
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuPlayNowView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {
    private var buttonClickListener: OnClickListener? = null
    private var closeButtonClickListener: OnClickListener? = null

    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(v: View) {
            if (v.id == R.id.closeBtn) {
                closeButtonClickListener?.onClick(v)
            } else {
                buttonClickListener?.onClick(v)
            }
        }
    }

    override fun initView() {
        val context = NUILocaleManager.localizedContext(context)

        findViewById<View?>(R.id.backBtn)?.setVisibility(View.INVISIBLE)
        findViewById<View?>(R.id.closeBtn)?.setOnClickListener(this.onSwallowClickListener)
        findViewById<TextView?>(R.id.title)?.run {
            // The title is set only when the localized string is not empty, so an empty string
            // leaves the layout's own title text.
            context.getString(R.string.npres_account_menu_title).takeIf { NXStringUtil.isNotEmpty(it) }
                ?.let { this.text = it }
        }

        findViewById<TextView?>(R.id.account_menu_play_now_description)?.run {
            // This literal is not localized. The bold range is found by searching the formatted
            // description for it, so indexOf returns -1 if it is not there.
            val playNow = "Play Now"
            val description =
                String.format(context.getString(R.string.npres_account_menu_play_now_description), playNow)
            this.text = description.toBoldSpannableString(
                description.indexOf(playNow), description.indexOf(playNow) + playNow.length
            )
        }

        findViewById<Button?>(R.id.account_menu_playnow_change_account)?.run {
            this.text = context.getString(R.string.npres_account_menu_link_account_btn)
            this.setOnClickListener(this@NUIAccountMenuPlayNowView.onSwallowClickListener)
        }
        // Passes the view's own context rather than the localized one; onConfigurationChanged
        // reads the orientation from it.
        onConfigurationChanged(this.context)
    }

    /**
     * The listener is not attached to this layout; it only gets clicks forwarded from the
     * link-account button.
     */
    public override fun setOnClickListener(l: OnClickListener?) {
        buttonClickListener = l
    }

    override fun setCloseButtonClickListener(listener: OnClickListener) {
        closeButtonClickListener = listener
    }

    fun onConfigurationChanged(context: Context) {
        findViewById<View?>(R.id.account_menu_top_separator)?.run {
            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                // The margin is read from resources again on each call, so a dimen value specific
                // to the new configuration takes effect.
                bottomMargin =
                    resources.getDimensionPixelSize(R.dimen.account_menu_play_now_layout_title_margin_bottom)
            }
        }

        findViewById<LinearLayout?>(R.id.account_menu_play_now_contents_layout)?.run {
            // Portrait wraps the content height, and any other orientation fills the parent.
            layoutParams?.height =
                if (NUILoginUtil.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) LayoutParams.WRAP_CONTENT
                else LayoutParams.MATCH_PARENT
        }
    }
}
