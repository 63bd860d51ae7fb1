/*
 * Shows one title and detail row. Its three properties read and write the inflated text views
 * directly, so the views are the only state. The init block applies the XML attributes through
 * those same setters, and uses fixed text and the primary color when an attribute is missing.
 */
package io.lorralor.sdk.common.custom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import io.lorralor.sharedmodule.R
import io.lorralor.sharedmodule.databinding.MtkApptestStatusItemBinding

class MTKAppTestStatusItem @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attr, defStyle) {
    private val binding = MtkApptestStatusItemBinding.inflate(LayoutInflater.from(context), this, true)

    var title: String
        get() = binding.apptestStatusTitle.text.toString()
        set(value) { binding.apptestStatusTitle.text = value }

    var detail: String
        get () = binding.apptestStatusDetail.text.toString()
        set(value) { binding.apptestStatusDetail.text = value }

    var detailColor: Int
        /**
         * The getter reads the view's current text color, so it also reflects a color set straight
         * on the view.
         */
        get () = binding.apptestStatusDetail.currentTextColor
        set(value) { binding.apptestStatusDetail.setTextColor(value) }

    init {
        // Each value falls back to its default when the attribute is absent, so the row is never
        // left blank.
        context.obtainStyledAttributes(attr, R.styleable.MTKAppTestStatusItem).apply {
            try {
                title = getString(R.styleable.MTKAppTestStatusItem_mtk_status_title) ?: "Completed"
                detail = getString(R.styleable.MTKAppTestStatusItem_mtk_status_detail) ?: "10 minutes"
                detailColor = getColor(R.styleable.MTKAppTestStatusItem_mtk_status_color, ContextCompat.getColor(context, R.color.mtk_common_primaryColor))
            } finally {
                // The finally block recycles the TypedArray even if a lookup throws; it must not
                // be read after this.
                recycle()
            }
        }
    }
}
