/*
 * Image view that rounds its corners twice: an outline provider clips the view's outline, and
 * onDraw clips the canvas to a rounded path. The radius comes from the cornerRadius attribute,
 * where the default 0 means no rounding, and it can be changed through the cornerRadius property.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import io.lorralor.sharedmodule.R

class RoundedImageView: AppCompatImageView {

    private var mCornerRadius: Float = 0F

    /**
     * Both are allocated once and reset on each draw instead of being created inside onDraw.
     */
    private val path:Path
    private val rectF: RectF

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        // The provider reads mCornerRadius only when the outline is queried, so it picks up the
        // radius parsed below even though it is installed first.
        checkOutlineProvider()

        val a: TypedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.RoundedImageView,
            0, 0)

        mCornerRadius = a.getDimension(R.styleable.RoundedImageView_cornerRadius, 0F)
        a.recycle()

        path = Path()
        rectF = RectF()
    }

    private fun checkOutlineProvider() {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                outline?.setRoundRect(0, 0, view!!.width, view.height, mCornerRadius)
            }
        }
        clipToOutline = true
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        rectF.set(0F,0F,width.toFloat(),height.toFloat())
        path.addRoundRect(rectF,cornerRadius,cornerRadius,Path.Direction.CW)
        canvas.clipPath(path)
        super.onDraw(canvas)
    }

    var cornerRadius:Float
        get(){
            return mCornerRadius
        }
        set(value){
            if(mCornerRadius == value)
                return

            mCornerRadius = value
            checkOutlineProvider()
        }

}
