/*
 * Builds a confirmation screen for a fund item. initView binds the header buttons, the item and
 * price texts, a terms container and the confirm button, and the setters fill them in afterwards.
 * The back button starts invisible, and only setBackButtonVisibility can show it again. Term links
 * are not part of the layout: each addTerm call inflates one clickable, underlined TextView into
 * the terms container.
 */
package com.callalin.platform.ui.policy.fundssettlement.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

class NUISettlementFundItemConfirmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr) {
    private var titleTextView: TextView? = null
    private var closeButton: ImageButton? = null
    private var backButton: ImageButton? = null
    private var itemsSubtitleTextView: TextView? = null
    private var itemDetailLabelTextView: TextView? = null
    private var itemDetailTextView: TextView? = null
    private var termsSubtitleTextView: TextView? = null
    private var itemPriceLabelTextView: TextView? = null
    private var itemPriceTextView: TextView? = null
    private var termsLinearLayout: LinearLayout? = null
    private var confirmButton: Button? = null

    /**
     * The generic findViewById calls leave a missing id as null instead of throwing. The setters'
     * safe calls then silently skip such views.
     */
    override fun initView() {
        titleTextView = findViewById(R.id.title)
        closeButton = findViewById(R.id.closeBtn)
        // also runs only when the button was found, so a missing back button is just left null.
        backButton = findViewById<ImageButton>(R.id.backBtn)?.also {
            it.visibility = View.INVISIBLE
        }

        itemsSubtitleTextView = findViewById(R.id.text_view_item_subtitle)
        itemDetailLabelTextView = findViewById(R.id.text_view_item_detail_label)
        itemDetailTextView = findViewById(R.id.text_view_item_detail)

        termsSubtitleTextView = findViewById(R.id.text_view_terms_subtitle)

        itemPriceLabelTextView = findViewById(R.id.text_view_total_price_label)
        itemPriceTextView = findViewById(R.id.text_view_total_price)

        termsLinearLayout = findViewById(R.id.layout_terms)

        confirmButton = findViewById(R.id.button_confirm)
    }

    fun setOnCloseButtonClickListener(clickListener: OnClickListener) {
        closeButton?.setOnClickListener(clickListener)
    }

    fun setOnBackButtonClickListener(clickListener: OnClickListener) {
        backButton?.setOnClickListener(clickListener)
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setBackButtonVisibility(visibility: Int) {
        backButton?.visibility = visibility
    }

    fun setOnConfirmButton(buttonText: String, clickListener: OnClickListener) {
        confirmButton?.run {
            text = buttonText
            setOnClickListener(clickListener)
        }
    }

    fun setTitle(title: String) {
        titleTextView?.text = title
    }

    fun setItemSubtitle(text: String) {
        itemsSubtitleTextView?.text = text
    }

    fun setItemDetailText(descriptionText: String) {
        itemDetailTextView?.text = descriptionText
    }

    fun setItemPriceText(descriptionText: String) {
        itemPriceTextView?.text = descriptionText
    }

    fun setTermsSubtitle(text: String) {
        termsSubtitleTextView?.text = text
    }

    /**
     * Appends and never replaces. Calling it twice with the same text shows two links, and a null
     * text shows an empty link that still takes clicks.
     */
    fun addTerm(buttonText: String?, clickListener: OnClickListener) {
        termsLinearLayout?.run {
            // Inflating with a null root returns the layout's own root view, which must be a
            // TextView for this cast. Its XML layout params are dropped, so the container's
            // defaults apply on addView.
            val termTextView = LinearLayout.inflate(this@NUISettlementFundItemConfirmView.context, R.layout.nui_settlement_fund_item_terms, null) as TextView
            termTextView.text = buttonText ?: ""
            termTextView.setOnClickListener(clickListener)
            termTextView.paintFlags = Paint.UNDERLINE_TEXT_FLAG

            addView(termTextView)
        }
    }
}
