/*
 * Shows a localized terms-and-privacy sentence in which the terms-of-use and privacy-policy
 * phrases become underlined, tappable links. Once initView has found the TextView, show() builds
 * one span per link phrase, marks each phrase in the full sentence and installs LinkMovementMethod
 * so taps reach the spans. A tap stores the tapped phrase in the view's tag and forwards the view
 * to the listener from setButtonClickListener. That listener is read at tap time, so it can be set
 * before or after show(). Until the TextView is found, show's text setup and the colour setters do
 * nothing because of the safe calls.
 */
package com.callalin.platform.ui.auth.selector.login.view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIRelativeLayout
import com.callalin.platform.ui.util.NUILocaleManager

internal class NUITermsPrivacyPolicyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NUIRelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Resolved in initView; stays null until then, which turns the text and colour calls into
     * no-ops.
     */
    private var termsAndPrivacyPolicyTextView: TextView? = null
    private var linkClickListener: OnClickListener? = null

    class NXClickableSpan(var content: String, var clickableSpan: ClickableSpan)

    override fun initView() {
        termsAndPrivacyPolicyTextView = findViewById(R.id.tvTermsAndPrivacyPolicyLink)
    }

    fun show() {
        // isShown is true only when this view and all its ancestors are visible, so a repeat call
        // while on screen leaves the text as it is.
        if (isShown)
            return

        val clickableSpans = mutableListOf<NXClickableSpan>()
        val termsOfUseLink: String = NUILocaleManager.localizedContext(context).getString(R.string.npres_auth_arena_terms_of_use_link)
        val privacyPolicyLink: String = NUILocaleManager.localizedContext(context).getString(R.string.npres_auth_arena_privacy_policy_link)
        clickableSpans.add(
            NXClickableSpan(
                content = termsOfUseLink,
                clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // The tag tells the listener which link was clicked.
                        widget.tag = termsOfUseLink
                        linkClickListener?.onClick(widget)
                    }
                }
            )
        )
        clickableSpans.add(
            NXClickableSpan(
                content = privacyPolicyLink,
                clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        widget.tag = privacyPolicyLink
                        linkClickListener?.onClick(widget)
                    }
                }
            )
        )

        // A plain TextView does not pass taps to a ClickableSpan unless LinkMovementMethod is set
        // as below.
        termsAndPrivacyPolicyTextView?.apply {
            isClickable = true
            // This hides the highlight that appears behind a link while it is being pressed.
            highlightColor = Color.TRANSPARENT

            val text: String = NUILocaleManager.localizedContext(context).getString(R.string.npres_auth_arena_terms_privacy_policy_text)
            setText(makeSpannable(text, clickableSpans))
            movementMethod = LinkMovementMethod.getInstance()
        }

        visibility = View.VISIBLE
    }

    fun setButtonClickListener(onClickListener: OnClickListener?) {
        linkClickListener = onClickListener
    }

    /**
     * This picks the onSurface colour of the light or dark theme, then applies it through
     * setTextColor.
     */
    fun setTextColorByUI(isLightUI: Boolean) {
        val textColor = if (isLightUI) {
            resources.getColor(R.color.toy_theme_light_onSurface, null)
        } else {
            resources.getColor(R.color.toy_theme_dark_onSurface, null)
        }
        setTextColor(textColor)
    }

    /**
     * Links get the same colour as the body text, so the underline is what marks them.
     */
    fun setTextColor(textColor: Int) {
        termsAndPrivacyPolicyTextView?.apply {
            setTextColor(textColor)
            setLinkTextColor(textColor)
        }
    }

    /**
     * Each phrase is marked only at its first occurrence. For example, if the text is "Read Terms
     * of Use and Privacy Policy" and the content is "Terms of Use", then indexOf gives 5 and the
     * length is 12. The span then covers 5 until 17, with 17 itself excluded.
     */
    private fun makeSpannable(originalString: String, clickableSpans: MutableList<NXClickableSpan>): Spannable {
        val spannableStringBuilder = SpannableString(originalString)

        clickableSpans.forEach { nxClickableSpan ->
            val startIndex = originalString.indexOf(nxClickableSpan.content)
            val endIndex = startIndex + nxClickableSpan.content.count()
            spannableStringBuilder.setSpan(nxClickableSpan.clickableSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(Color.parseColor("#000000"), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return spannableStringBuilder
    }
}
