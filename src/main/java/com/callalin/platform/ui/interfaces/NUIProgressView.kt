/*
 * Gives NUIProgress default behaviour by toggling one view's visibility, so implementers only
 * supply progressView.
 */
package com.callalin.platform.ui.interfaces

import android.view.View

internal interface NUIProgressView<T: View> : NUIProgress {
    val progressView: T

    override fun hideProgress() {
        progressView.visibility = View.GONE
    }

    override fun isShowingProgress(): Boolean {
        // isShown also reports false when any ancestor is hidden or the view is not attached to a
        // window.
        return progressView.isShown
    }

    override fun showProgress() {
        progressView.visibility = View.VISIBLE
    }
}
