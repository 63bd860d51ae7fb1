/*
 * Wraps an image button and a loading spinner, inflated from a layout, in a ConstraintLayout. The
 * button's image comes from the mtk_src attribute, with an add-comment icon as the default.
 * Showing the spinner clears that image and disables the inner button, and hiding it puts both
 * back. Both steps are posted to the main thread. setEnabled and setOnClickListener pass their
 * values to the inner button, so the container and the button act as one.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import io.lorralor.sharedmodule.R

class MTKRoundImageButton(context: Context, attributeSet: AttributeSet?): ConstraintLayout(context, attributeSet) {
    var button: ImageButton? = null
    var progressBar: ProgressBar? = null
    /**
     * Kept so hideLoadingSpinner can restore the image that showLoadingSpinner cleared.
     */
    var src: Drawable? = null
    init {
        inflate(context, R.layout.mtk_image_button_layout, this)
        button = findViewById(R.id.image_button)
        progressBar = findViewById(R.id.loading_spinner)
        attributeSet?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MTKRoundImageButton, 0, 0)
            src = typedArray.getDrawable(R.styleable.MTKRoundImageButton_mtk_src) ?: ContextCompat.getDrawable(context, R.drawable.mtk_common_ic_baseline_add_comment_24)

            button?.setImageDrawable(src)
            typedArray.recycle()
        }
    }

    fun hideLoadingSpinner() {
        Handler(Looper.getMainLooper()).post {
            button?.setImageDrawable(src)
            progressBar?.visibility = View.GONE
            button?.isEnabled = true
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Posted, so the inner button takes the new state only once the main looper runs this, and
        // the last posted call wins.
        Handler(Looper.getMainLooper()).post {
            button?.isEnabled = enabled
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        super.setOnClickListener(listener)
        button?.setOnClickListener(listener)
    }

    fun showLoadingSpinner() {
        Handler(Looper.getMainLooper()).post {
            button?.setImageDrawable(null)
            progressBar?.visibility = View.VISIBLE
            button?.isEnabled = false
        }
    }
}
