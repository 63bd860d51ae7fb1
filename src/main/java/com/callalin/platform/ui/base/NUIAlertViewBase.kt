/*
 * Contract for alert content: the dialog fills in the title, the message as plain text or as a
 * Spannable, and the two buttons' labels and click listeners, without knowing the layout. As a
 * NUILinearLayout, a subclass looks up its views in initView once inflation is done.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View

/**
 * Content view of an alert: the dialogs set its texts and button listeners through these members,
 * whatever layout the subclass looks its views up in.
 */
abstract class NUIAlertViewBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr) {

    abstract fun setTitle(title: String)

    abstract fun setMessage(message: String)

    abstract fun setSpannable(spannable: Spannable)

    abstract fun setPositiveButtonText(buttonText: String)

    abstract fun setPositiveButtonClickListener(onClickListener: View.OnClickListener)

    abstract fun setNegativeButtonText(buttonText: String)

    abstract fun setNegativeButtonClickListener(onClickListener: View.OnClickListener)
}
