/*
 * Declares the setters an alert view implements to fill its title, plain or styled message, and
 * the text and click handler of both buttons.
 */
package com.callalin.platform.ui.interfaces

import android.text.Spannable
import android.view.View

/**
 * 얼럿 인터페이스.
 */
internal interface NUIAlertViewInterface {

    fun setTitle(title: String?)

    fun setMessage(message: String?)

    fun setSpannable(spannable: Spannable?)

    fun setPositiveButtonText(buttonText: String?)

    fun setPositiveButtonClickListener(onClickListener: View.OnClickListener?)

    fun setNegativeButtonText(buttonText: String?)

    fun setNegativeButtonClickListener(onClickListener: View.OnClickListener?)
}
