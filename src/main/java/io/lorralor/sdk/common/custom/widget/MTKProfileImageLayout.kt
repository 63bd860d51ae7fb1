/*
 * Shows a profile picture slot as a compound view that inflates its layout into itself and keeps
 * references to three children: a text view, an image view and a group icon. Each public method
 * makes exactly one of them visible and hides the other two with GONE.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.lorralor.sharedmodule.R

class MTKProfileImageLayout(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    var imageView: ImageView? = null
    var textView: TextView? = null
    var groupIconView: ImageView? = null

    init {
        inflate(context, R.layout.mtk_chat_profile_image_view, this)
        imageView = findViewById(R.id.image_view)
        textView = findViewById(R.id.text_view)
        groupIconView = findViewById(R.id.group_image_view)
    }

    fun setTextViewString(string: String) {
        textView?.visibility = View.VISIBLE
        textView?.text = string
        imageView?.visibility = View.GONE
        groupIconView?.visibility = View.GONE
    }

    fun showImage() {
        // Clears any color filter left on the image view before it is shown.
        imageView?.clearColorFilter()
        imageView?.visibility = View.VISIBLE
        textView?.visibility = View.GONE
        groupIconView?.visibility = View.GONE
    }

    fun showGroupIcon() {
        imageView?.clearColorFilter()
        imageView?.visibility = View.GONE
        textView?.visibility = View.GONE
        groupIconView?.visibility = View.VISIBLE
    }
}
