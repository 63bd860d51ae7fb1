/*
 * Wraps an inner button and a progress spinner. The spinner methods switch between showing the
 * title and showing the spinner, and keep the title in buttonTitle so it can be restored. Click
 * listeners and the enabled state are passed on to the inner button. Spinner and enabled changes
 * are posted to the main looper, so they take effect after the call returns, not during it.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorralor.sharedmodule.R

class MTKConfirmButton(context: Context, attributeSet: AttributeSet?): ConstraintLayout(context, attributeSet) {

    /**
     * The text that hideLoadingSpinner puts back; setText and showLoadingSpinner keep it current.
     */
    private var buttonTitle: CharSequence? = ""

    private var button: Button? = null
    private var loading: ProgressBar? = null

    init {
        View.inflate(context, R.layout.mtk_bottom_confirm_botton_layout, this)

        button = findViewById(R.id.confirm_button_internal)
        loading = findViewById(R.id.loading_spinner)

        if (attributeSet != null) {
            val attribute = context.obtainStyledAttributes(attributeSet, R.styleable.MTKConfirmButton, 0, 0)
            // The title attribute is read as a resource id, and the confirm string is used when it
            // is not set.
            val title = resources.getText(attribute.getResourceId(R.styleable.MTKConfirmButton_mtk_button_title, R.string.common_text_confirm))
            button?.text = title
            buttonTitle = title
            attribute.recycle()
        }
    }

    // region : public method
    fun hideLoadingSpinner() {
        // Does nothing while this view is GONE. Inside the post, the visibility check makes
        // repeated calls harmless.
        if(visibility == View.GONE) return
        Handler(Looper.getMainLooper()).post {
            if(loading?.visibility != View.GONE) {
                loading?.visibility = View.GONE
                button?.text = buttonTitle
                if(button?.isEnabled != true)
                    button?.isEnabled = true
            }
        }
    }

    /**
     * Both super and the button are updated inside the posted runnable, so isEnabled still returns
     * the old value until the main looper runs it. The text color follows the new state.
     */
    override fun setEnabled(enabled: Boolean) {
        Handler(Looper.getMainLooper()).post {
            super.setEnabled(enabled)
            button?.isEnabled = enabled
            button?.setTextColor(context.getColor(
                    if(enabled) R.color.mtk_common_lightTextColor
                    else R.color.mtk_common_base2TextColor
            ))
        }
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // The listener is set on both the container and the inner button, so a tap on either one
        // calls it.
        super.setOnClickListener(listener)
        button?.setOnClickListener(listener)
    }

    fun setText(title: String) {
        // Also updating buttonTitle stops a later hideLoadingSpinner from restoring an older
        // title.
        buttonTitle = title
        button?.text = title
    }

    fun setTextColor(color: Int) {
        button?.setTextColor(color)
    }

    fun showLoadingSpinner() {
        if(visibility == View.GONE) return
        Handler(Looper.getMainLooper()).post {
            if(loading?.visibility != View.VISIBLE) {
                loading?.visibility = View.VISIBLE
                // The title is saved only on the first show, so a second call cannot save the
                // cleared empty text over it.
                buttonTitle = button?.text
                button?.text = ""
                if(button?.isEnabled == true)
                    button?.isEnabled = false
            }
        }
    }
    // endregion
}
