package com.callalin.platform.ui.common

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * Scroll view holding an alert's message, so a long message scrolls inside the dialog.
 */
class NUIScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr)
