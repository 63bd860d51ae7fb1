/*
 * Binds the title, message, separator and two buttons of an alert layout, found by id in initView,
 * and applies the text and listeners that the dialog sets. Clicks on both buttons go to one shared
 * NUIClickListener, which dispatches on view id to the stored positive or negative listener. Every
 * setter uses a safe call, so any view the layout lacks is skipped without error.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.base.NUIAlertViewBase
import com.callalin.platform.ui.base.NUIClickListener

open class NUIAlertView : NUIAlertViewBase {

    private var titleTextView: TextView? = null
    private var contentsTextView: TextView? = null
    private var contentsScrollView: NUIScrollView? = null
    private var headerSeparatorView: View? = null
    private var positiveButton: Button? = null
    private var negativeButton: Button? = null
    private var positiveBtnClickListener: View.OnClickListener? = null
    private var negativeBtnClickListener: View.OnClickListener? = null

    /**
     * The listeners are read at click time, so setting them after initView still works; a click
     * from any view with another id does nothing.
     */
    private val onSwallowClickListener: NUIClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            when (view.id) {
                R.id.alert_btn_positive -> {
                    positiveBtnClickListener?.onClick(view)
                }
                R.id.alert_btn_negative -> {
                    negativeBtnClickListener?.onClick(view)
                }
            }
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * findViewById returns null for an id missing from the layout, which leaves that field null.
     */
    override fun initView() {
        titleTextView = findViewById(R.id.alert_dialog_title)
        contentsTextView = findViewById(R.id.alert_text_contents)
        contentsScrollView = findViewById(R.id.alert_scroll_view)
        headerSeparatorView = findViewById(R.id.alert_header_line)
        positiveButton = findViewById(R.id.alert_btn_positive)
        positiveButton?.setOnClickListener(onSwallowClickListener)
        negativeButton = findViewById(R.id.alert_btn_negative)
        negativeButton?.setOnClickListener(onSwallowClickListener)
    }

    private fun adjustHeaderView(showHeaderView: Boolean) {
        val headerVisibility = if (showHeaderView) View.VISIBLE else View.GONE
        titleTextView?.visibility = headerVisibility
        headerSeparatorView?.visibility = headerVisibility
    }

    /**
     * An empty title hides both the title and the separator (GONE), and a non-empty one shows
     * them; if the title view is missing, the separator is left as it is.
     */
    override fun setTitle(title: String) {
        titleTextView?.let {
            it.text = title
            adjustHeaderView(title.isNotEmpty())
        }
    }

    override fun setMessage(message: String) {
        contentsTextView?.text = message
    }

    override fun setSpannable(spannable: Spannable) {
        contentsTextView?.text = spannable
    }

    override fun setNegativeButtonText(buttonText: String) {
        negativeButton?.let {
            // Empty text changes nothing, so an empty label never hides a visible button;
            // non-empty text also makes the negative button VISIBLE.
            if (buttonText.isNotEmpty()) {
                it.text = buttonText
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun setNegativeButtonClickListener(onClickListener: View.OnClickListener) {
        this.negativeBtnClickListener = onClickListener
    }

    override fun setPositiveButtonText(buttonText: String) {
        positiveButton?.let {
            // Unlike the negative button, this never touches visibility; empty text keeps the
            // current label.
            if (buttonText.isNotEmpty()) {
                it.text = buttonText
            }
        }
    }

    override fun setPositiveButtonClickListener(onClickListener: View.OnClickListener) {
        this.positiveBtnClickListener = onClickListener
    }
}
