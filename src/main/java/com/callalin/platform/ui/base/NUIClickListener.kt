package com.callalin.platform.ui.base

import android.view.View

/**
 * The callback runs from NUIClickListener.onSwallowClick, not from a plain onClick.
 */
inline fun View.setOnSwallowClickListener(crossinline callback: (View) -> Unit) {
    setOnClickListener(object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            callback(view)
        }
    })
}
