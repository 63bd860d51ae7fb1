/*
 * Base for inflated frame layouts that need to find their children once those children exist.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * FrameLayout whose children are looked up in initView, which runs once inflation has added them.
 */
abstract class NUIFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Called only after inflation, so a FrameLayout built in code never reaches initView.
        initView()
    }

    protected abstract fun initView()
}
