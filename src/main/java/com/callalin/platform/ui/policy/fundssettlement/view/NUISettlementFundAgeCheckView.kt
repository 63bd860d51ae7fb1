/*
 * Fills and wires an age-check screen. initView binds the title, close button, description,
 * birthday field and confirm button from the inflated layout, and hides the back button. The
 * public setters then push text, click listeners and the confirm button's enabled state into those
 * views. Every setter uses a safe call, so a call made before initView has bound its field does
 * nothing.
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

class NUISettlementFundAgeCheckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr) {
    private var titleTextView: TextView? = null
    private var closeButton: ImageButton? = null
    private var descriptionTextView: TextView? = null
    private var birthDayText: TextView? = null
    private var confirmButton: Button? = null

    override fun initView() {
        // A hard cast of a missing view throws here. Only the back button lookup below tolerates
        // an absent id.
        titleTextView = findViewById<View>(R.id.title) as TextView
        closeButton = findViewById<View>(R.id.closeBtn) as ImageButton
        // INVISIBLE hides the back button but still keeps its space in the layout.
        findViewById<View>(R.id.backBtn)?.visibility = View.INVISIBLE

        descriptionTextView = findViewById<View>(R.id.tvDesc) as TextView
        birthDayText = findViewById<View>(R.id.etBirthDay) as TextView

        confirmButton = findViewById<View>(R.id.btnConfirm) as Button
    }

    fun setOnCloseButtonClickListener(clickListener: OnClickListener) {
        closeButton?.setOnClickListener(clickListener)
    }

    fun setConfirmButton(buttonText: String, clickListener: OnClickListener) {
        confirmButton?.run {
            text = buttonText
            setOnClickListener(clickListener)
        }
    }

    fun setConfirmButtonEnabled(enabled: Boolean) {
        confirmButton?.isEnabled = enabled
    }

    fun setOnBirthDayEditTextClickListener(clickListener: OnClickListener) {
        birthDayText?.setOnClickListener(clickListener)
    }

    fun setTitle(title: String) {
        titleTextView?.text = title
    }

    fun setDescriptionText(descriptionText: String) {
        descriptionTextView?.text = descriptionText
    }

    fun setBirthDay(dateMessage: String) {
        birthDayText?.text = dateMessage
    }
}
