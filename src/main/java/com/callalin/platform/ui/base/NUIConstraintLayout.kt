/*
 * Base for inflated constraint layouts that need to find their children once those children exist.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * ConstraintLayout whose children are looked up in initView, which runs once inflation has added them.
 */
abstract class NUIConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        // onFinishInflate is only reached through inflation, so a view built in code never runs
        // initView.
        initView()
    }

    protected abstract fun initView()
}
