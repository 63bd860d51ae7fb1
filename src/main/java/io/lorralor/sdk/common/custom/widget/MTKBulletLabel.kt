/*
 * Inflates a bullet layout into itself and keeps its label TextView so that setLabel can change
 * the text later.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import io.lorralor.sharedmodule.R

class MTKBulletLabel(context: Context, attributeSet: AttributeSet?): LinearLayout(context, attributeSet) {
    var label: TextView? = null

    init {
        View.inflate(context, R.layout.mtk_bullet_label, this)
        // label stays null if the layout has no view with this id, and setLabel then does nothing.
        label = findViewById(R.id.lorralor_patch_label)
    }

    fun setLabel(labelText: String?) {
        label?.text = labelText
    }
}
