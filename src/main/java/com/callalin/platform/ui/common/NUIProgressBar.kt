/*
 * A blocking overlay that shows a centered indeterminate spinner over a translucent tint, built in
 * code with no XML layout.
 */
package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils

import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUIThemeUtils

class NUIProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // Being clickable and focusable, the overlay consumes touches so views beneath it do not
        // receive them.
        isClickable = true
        isFocusable = true
        // Alpha 77 of 255 makes the themed color about 30 percent opaque.
        setBackgroundColor(
            ColorUtils.setAlphaComponent(
                NUIThemeUtils.getAttributeData(
                    context,
                    R.attr.toyColorSecondaryHigh
                ), 77
            )
        )
        val progressBar = ProgressBar(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Tying all four edges to the parent centers the spinner on both axes.
        layoutParams.topToTop = LayoutParams.PARENT_ID
        layoutParams.startToStart = LayoutParams.PARENT_ID
        layoutParams.endToEnd = LayoutParams.PARENT_ID
        layoutParams.bottomToBottom = LayoutParams.PARENT_ID
        progressBar.layoutParams = layoutParams
        // Replaces the default spinner drawable with the library's own drawable.
        progressBar.indeterminateDrawable = ResourcesCompat.getDrawable(
            progressBar.resources,
            R.drawable.nx_progress_big_icon,
            null
        )
        addView(progressBar)
    }
}
