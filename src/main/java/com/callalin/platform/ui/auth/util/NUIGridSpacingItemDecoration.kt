/*
 * Adds spacing between RecyclerView items laid out as one column in portrait and two columns in
 * landscape, and picks the column count from the current orientation on every offset query.
 */
package com.callalin.platform.ui.auth.util

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.callalin.platform.ui.R

class NUIGridSpacingItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    companion object {
        const val PORTRAIT_SPAN_COUNT = 1
        const val LANDSCAPE_SPAN_COUNT = 2
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val orientation = NUILoginUtil.getOrientation(context)
        val spanCount = if(orientation == Configuration.ORIENTATION_PORTRAIT) PORTRAIT_SPAN_COUNT else LANDSCAPE_SPAN_COUNT
        val margin = context.resources.getDimensionPixelOffset(R.dimen.login_selector_item_margin)
        val position = parent.getChildAdapterPosition(view)
        // Every row after the first gets half the margin on top, and in landscape each odd
        // position gets the full margin on its left; e.g. with a 16px margin, landscape position 3
        // gets top 8 and left 16 because (3+1) % 2 == 0.
        if(position >= spanCount) {
            outRect.top = margin / 2
        }
        if(orientation==Configuration.ORIENTATION_LANDSCAPE && (position+1) % 2 == 0) {
            outRect.left = margin
        }
    }
}
