/*
 * Draws a round bullet with a number label by inflating its binding into itself; setBullet makes
 * the root square, recolors the background layout and sets the text.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import io.lorralor.sharedmodule.databinding.MtkRoundBulletBinding

class MTKRoundBullet(context: Context, attributeSet: AttributeSet?): MTKRoundCornerLayout(context, attributeSet) {

    val binding = MtkRoundBulletBinding.inflate(LayoutInflater.from(context), this, true)
    var textView: TextView = binding.numLabel
    var bg: MTKRoundCornerLayout = binding.bgLayout

    fun setBullet(width: Int, color: Int, num: String) {
        setWidth(width)
        bg.changeBGColorTo(color)
        textView.text = num
    }

    /**
     * Uses one value for both width and height so the bullet stays square; reassigning
     * layoutParams is what applies the new size.
     */
    fun setWidth(height: Int) {
        val params = binding.root.layoutParams
        params.height = height
        params.width = height
        binding.root.layoutParams = params
    }
}
