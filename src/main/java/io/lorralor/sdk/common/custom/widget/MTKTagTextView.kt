/*
 * Gives a text view a filled rounded-rectangle background built from two layout attributes, a
 * color and a corner radius, with fixed padding. The constructor reads both attributes and passes
 * them to drawBackground, which replaces any earlier background.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import io.lorralor.sharedmodule.R

class MTKTagTextView: AppCompatTextView {

    /**
     * With a null attribute set the view returns early and keeps its default background and
     * padding.
     */
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        attrs ?: return
        context.obtainStyledAttributes(
            attrs,
            R.styleable.MTKTagTextView,
            0,
            0
        ).run {
            val backgroundColor = this.getColor(
                R.styleable.MTKTagTextView_mtk_tag_tv_background_color,
                context.getColor(R.color.mtk_common_baseSeperator))
            // The dimension resolved from the resource is already in pixels.
            val cornerRadius = resources.getDimension(this.getResourceId(
                    R.styleable.MTKTagTextView_mtk_tag_tv_corner_radius,
                    R.dimen.corner5
                ))

            this.recycle()

            // These are raw pixels, so the padding does not scale with screen density.
            this@MTKTagTextView.setPadding(20,6,20,6)
            drawBackground(backgroundColor, cornerRadius)
        }
    }

    /**
     * Null arguments fall back to square corners and a red fill.
     */
    private fun drawBackground(backgroundColor: Int?, cornerRadius: Float?) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadius = cornerRadius ?: 0f
        shape.setColor(backgroundColor ?: Color.RED)
        this.background = shape
    }

}
