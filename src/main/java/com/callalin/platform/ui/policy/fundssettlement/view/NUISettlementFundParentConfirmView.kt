/*
 * Binds a two-choice confirmation screen: a title, a description, close and back buttons, and yes
 * and no buttons. Callers then set each text and click listener. The back button keeps the
 * visibility the layout gives it, and callers wire it with setOnBackButtonClickListener.
 */
package com.callalin.platform.ui.policy.fundssettlement.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUILinearLayout

class NUISettlementFundParentConfirmView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NUILinearLayout(context, attrs, defStyleAttr) {

    private var titleTextView: TextView? = null
    private var closeButton: ImageButton? = null
    private var backButton: ImageButton? = null
    private var descriptionTextView: TextView? = null
    private var yesButton: Button? = null
    private var noButton: Button? = null

    /**
     * Each lookup is a hard cast, so a layout missing any of these ids throws during initView
     * instead of leaving the field null.
     */
    override fun initView() {
        titleTextView = findViewById<View>(R.id.title) as TextView
        closeButton = findViewById<View>(R.id.closeBtn) as ImageButton
        backButton = findViewById<View>(R.id.backBtn) as ImageButton
        descriptionTextView = findViewById<View>(R.id.tvDesc) as TextView
        yesButton = findViewById<View>(R.id.btnYes) as Button
        noButton = findViewById<View>(R.id.btnNo) as Button
    }

    /**
     * Safe calls make these setters do nothing until initView has bound the fields.
     */
    fun setOnCloseButtonClickListener(clickListener: OnClickListener) {
        closeButton?.setOnClickListener(clickListener)
    }

    fun setOnBackButtonClickListener(clickListener: OnClickListener) {
        backButton?.setOnClickListener(clickListener)
    }

    /**
     * Replaces both the label and any listener set earlier, since a button holds a single click
     * listener.
     */
    fun setYesButton(buttonText: String, clickListener: OnClickListener) {
        yesButton?.run {
            text = buttonText
            setOnClickListener(clickListener)
        }
    }

    fun setNoButton(buttonText: String, clickListener: OnClickListener) {
        noButton?.run {
            text = buttonText
            setOnClickListener(clickListener)
        }
    }

    fun setTitle(title: String) {
        titleTextView?.text = title
    }

    fun setDescriptionText(descriptionText: String) {
        descriptionTextView?.text = descriptionText
    }
}
