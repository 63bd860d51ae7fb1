/*
 * Paints a LinearLayout with a rounded background built from XML attributes, with an optional
 * border and ripple, and can swap its children for a centred spinner while work runs. init reads
 * the attributes into the public fields and calls makeBGDrawable. makeBGDrawable rebuilds the
 * background from those fields and, when loading is on, adds a fresh hidden ProgressBar.
 * changeBGColorTo and changeBorderColorTo update one field and rebuild. showLoadingIndicator and
 * hideLoadingIndicator post their view changes to the main thread, and loadingRequested records
 * the latest request, so a hide that follows a show is not skipped before the posted show has run.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.R

open class MTKRoundCornerLayout(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    var progressBar: ProgressBar? = null
    var hasRipple: Boolean = false
    var hasLoading: Boolean = false
    var onlyTopRound: Boolean = false
    /**
     * Null leaves the fill unset and gives the spinner the base text tint; when read from XML it
     * falls back to the primary color instead.
     */
    var backgroundColor: Int? = null
    /**
     * Read as a plain float, not a dimension, and cut to whole pixels in makeBGDrawable, so 1.9
     * gives a 1px stroke.
     */
    var borderWidth: Float = 0f
    var borderColor: Int? = null
    /**
     * Corner radius in pixels, resolved from a dimension resource id.
     */
    var cornerR: Float = 0f
    /**
     * Set by showLoadingIndicator and cleared by hideLoadingIndicator at call time, before their
     * posted work runs, so it follows the latest request rather than the spinner's current
     * visibility.
     */
    private var loadingRequested: Boolean = false

    init {
        attributeSet?.let { attrs ->
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MTKRoundCornerLayout, 0, 0)
            hasRipple = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_add_ripple, false)
            hasLoading = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_add_loading, false)
            onlyTopRound = typedArray.getBoolean(R.styleable.MTKRoundCornerLayout_mtk_only_top_round, false)
            backgroundColor = typedArray.getColor(R.styleable.MTKRoundCornerLayout_mtk_background_color, context.getColor(R.color.mtk_common_primaryColor))
            borderWidth = typedArray.getFloat(R.styleable.MTKRoundCornerLayout_mtk_border_width, 0f)
            borderColor = typedArray.getColor(R.styleable.MTKRoundCornerLayout_mtk_border_color, context.getColor(R.color.mtk_common_transparent))
            // Read as a resource id, so only a @dimen reference takes effect; a missing or literal
            // value falls back to corner3.
            val cornerRId: Int = typedArray.getResourceId(R.styleable.MTKRoundCornerLayout_mtk_corner_radius, R.dimen.corner3)
            val cornerSize: Float = resources.getDimension(cornerRId)

            cornerR = cornerSize

            typedArray.recycle()

            // The background is drawn only here and in the change methods, so a layout built with
            // a null attributeSet starts with none.
            makeBGDrawable(borderColor!!, borderWidth)
        }
    }

    private fun makeBGDrawable(borderColor: Int, borderWidth: Float) {
        val rippleColor = ColorStateList.valueOf(context.getColor(R.color.mtk_common_baseGrayColor))

        val drawable = GradientDrawable()
        drawable.setStroke(borderWidth.toInt(), borderColor/* border color */)
        backgroundColor?.let {
            drawable.setColor(it)
        }
        if(onlyTopRound) {
            // cornerRadii holds x and y radii for top-left, top-right, bottom-right and
            // bottom-left in that order, so the first four values round only the top two corners.
            drawable.cornerRadii = floatArrayOf(cornerR, cornerR, cornerR, cornerR, 0f, 0f, 0f, 0f)
        }else {
            drawable.cornerRadius = cornerR
        }
        if(hasRipple) {
            // With a null mask, the gray ripple is clipped to the rounded shape used as its
            // content.
            background = RippleDrawable(rippleColor, drawable, null)
            isHapticFeedbackEnabled = true
        }else {
            background = drawable
        }

        if(hasLoading) {
            // drop the spinner from an earlier call so only one stays in the layout
            progressBar?.let { removeView(it) }
            progressBar = ProgressBar(context)
            // The spinner is a 24dp square, converted to pixels for the layout params.
            val size = Util.convertDpToPixel(context, 24f).toInt()
            val layoutParams = LayoutParams(size, size)
            layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
            // The light tint is used only when the fill equals the default primary color; any
            // other fill, or none, gets the base text tint.
            if (backgroundColor == null || backgroundColor != context.getColor(R.color.mtk_common_primaryColor)) {
                progressBar?.indeterminateTintList = ColorStateList.valueOf(context.getColor(R.color.mtk_common_baseTextColor))
            } else {
                progressBar?.indeterminateTintList = ColorStateList.valueOf(context.getColor(R.color.mtk_common_lightTextColor))
            }
            progressBar?.layoutParams = layoutParams
            // Added hidden, and it stays hidden until showLoadingIndicator runs.
            progressBar?.visibility = View.GONE
            progressBar?.let { addView(it) }
        }
    }

    fun changeBGColorTo(newBGColor: Int) {
        backgroundColor = newBGColor
        makeBGDrawable(borderColor!!, borderWidth)
    }

    fun changeBorderColorTo(newBorderColor: Int) {
        borderColor = newBorderColor
        makeBGDrawable(newBorderColor, borderWidth)
    }

    fun hideLoadingIndicator() {
        if(hasLoading) {
            // Skips the post when the spinner is already hidden and no show is pending; a pending
            // show forces it through, so this hide runs after the posted show and undoes it.
            if(progressBar == null || progressBar!!.visibility != View.GONE || loadingRequested) {
                loadingRequested = false
                Handler(Looper.getMainLooper()).post {
                    // This loop also makes the spinner visible, since it is a child too, so it
                    // must be hidden again at the end of the block.
                    for(index in 0 until childCount) {
                        getChildAt(index).visibility = View.VISIBLE
                    }
                    isEnabled = true
                    progressBar?.visibility = View.GONE
                }
            }
        }
    }

    fun showLoadingIndicator() {
        if(hasLoading) {
            if(progressBar == null || progressBar!!.visibility != View.VISIBLE) {
                loadingRequested = true
                Handler(Looper.getMainLooper()).post {
                    // Hides every child, the spinner included, and then shows only the spinner, so
                    // the layout shows nothing else and is disabled while loading.
                    for (i in 0 until childCount) {
                        getChildAt(i).visibility = View.GONE
                    }
                    isEnabled = false
                    progressBar?.visibility = View.VISIBLE
                }
            }
        }
    }
}
