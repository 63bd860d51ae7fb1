/*
 * Extends NUIAlertView by turning on uniform text auto-sizing for both alert buttons, after the
 * parent's view setup has run.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.Button
import androidx.core.widget.TextViewCompat
import com.callalin.platform.ui.R

/**
 * Alert view whose button labels shrink to fit the button instead of wrapping or being cut.
 */
class NUIAutoSizeableButtonAlertView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUIAlertView(context, attrs, defStyleAttr) {

    override fun initView() {
        super.initView()
        for (id in intArrayOf(R.id.alert_btn_positive, R.id.alert_btn_negative)) {
            findViewById<Button>(id)?.let {
                // 8sp becomes pixels through the display metrics; with a scaled density of 2, for
                // example, that is 16px.
                val minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, resources.displayMetrics).toInt()
                // The largest size is the button's current size, raised to at least min + 1
                // because auto-sizing rejects a maximum that is not above the minimum; for
                // example, 14px with a 16px minimum becomes 17px, in 1px steps.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    it, minTextSize, it.textSize.toInt().coerceAtLeast(minTextSize + 1), 1, TypedValue.COMPLEX_UNIT_PX
                )
                it.maxLines = 1
            }
        }
    }

    companion object {
        private const val MIN_TEXT_SIZE_SP = 8f
    }
}
