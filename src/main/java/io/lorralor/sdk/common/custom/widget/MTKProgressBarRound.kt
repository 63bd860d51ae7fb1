/*
 * Shows an indeterminate progress bar whose spinner drawable depends on a size attribute, a
 * video-purpose flag and the current platform. The init block reads both styled attributes and
 * calls setUpProgressBar once. After size or isVideoPurpose is changed in code, calling
 * setUpProgressBar again swaps the drawable.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R

class MTKProgressBarRound(context: Context, attrs: AttributeSet) : ProgressBar(context, attrs) {

    var size: Int? = null
    var isVideoPurpose: Boolean = false

    init {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MTKProgressBarRound,
            0, 0
        ).apply {
            try {
                // If the size attribute is absent, it defaults to PB_SIZE_SMALL.
                size = getInteger(R.styleable.MTKProgressBarRound_mtk_progress_bar_size, PB_SIZE_SMALL)
                isVideoPurpose = getBoolean(R.styleable.MTKProgressBarRound_mtk_progress_bar_purpose, false)
                setUpProgressBar()
            } finally {
                // Recycling in finally returns the typed array even if reading the attributes or
                // the setup throws.
                recycle()
            }
        }
    }

    fun setUpProgressBar() {
        // The nf_ drawables are used only when Util.currentPlatform equals the literal below;
        // otherwise the mtk_ drawables are used. Any size other than PB_SIZE_LARGE, including
        // null, gets the small drawable, and the video flag matters only for the large size. For
        // example, size 1 with isVideoPurpose true on the other platform gives
        // mtk_loading_large_video.
        val drawable =
            if (Util.currentPlatform == "nexon") {
                // Nexon Progress Bar
                when (size) {
                    PB_SIZE_SMALL -> resources.getDrawable(R.drawable.nf_loading_small, context.theme)
                    PB_SIZE_LARGE -> {
                        if (isVideoPurpose)
                            resources.getDrawable(R.drawable.nf_loading_large_video, context.theme)
                        else
                            resources.getDrawable(R.drawable.nf_loading_large, context.theme)
                    }
                    else -> resources.getDrawable(R.drawable.nf_loading_small, context.theme)
                }
            } else {
                // MTK Progress Bar
                when (size) {
                    PB_SIZE_SMALL -> resources.getDrawable(R.drawable.mtk_loading_small, context.theme)
                    PB_SIZE_LARGE -> {
                        if (isVideoPurpose)
                            resources.getDrawable(R.drawable.mtk_loading_large_video, context.theme)
                        else
                            resources.getDrawable(R.drawable.mtk_loading_large, context.theme)
                    }
                    else -> resources.getDrawable(R.drawable.mtk_loading_small, context.theme)
                }
            }
        indeterminateDrawable = drawable
    }

    companion object {
        const val PB_SIZE_SMALL = 0
        const val PB_SIZE_LARGE = 1
    }
}
