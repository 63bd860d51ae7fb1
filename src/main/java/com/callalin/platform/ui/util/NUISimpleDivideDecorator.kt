package com.callalin.platform.ui.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * 리사이클러뷰 변경을 대응하지않는 detector<br></br>
 * 가장 Simple 한 대응방식<br></br><br></br>
 * RecyclerView 의 divider 설정시 적용, divider drawable 는 adapterView 의 child 별로 생성되는 것을 방지하기 위해,<br></br>
 * 멤버변수로 가지고 있음<br></br><br></br>
 *
 * @param context 구분선으로 사용되는 drawable resource 를 얻기 위한 context
 * @param dividerResourceId DrawableResource
 * @param useLastDivider RecyclerViewItem 이 계층구조로 되어 있거나 ItemDecoration 을 파라미터로 받는 nexon.ui 가 아닌 계열의 item 인 경우 true,
 * `false` : RecyclerViewItem 이 LeafItme(HolderView) 가 되는 경우, 마지막 하위 item 에만 Divider 가 적용되기 때문에 useLastDivider = false 로 지정
 */
class NUISimpleDivideDecorator(val context: Context, @DrawableRes private val dividerResourceId: Int, private val useLastDivider: Boolean = true) : RecyclerView.ItemDecoration() {
    /**
     * Created once, on first draw, and shared by every child so no drawable is made per row.
     */
    private val mDivider: Drawable? by lazy {
        ContextCompat.getDrawable(context, dividerResourceId)
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        mDivider?.run {
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            val childCount = parent.childCount

            // childCount - 1 covers every attached child. The branch passing childCount - 2 skips
            // the last child. With 0 children either range is empty.
            val positionRange = if (this@NUISimpleDivideDecorator.useLastDivider) {
                // Divider 적용에서 마지막 아이템 제외시키기 위해 false 파라미터가 들어오면
                // 마지막 child 는 처리하지 않도록 변경 (마지막 아이템은 디바이더가 그려지지 않도록 함)
                childCount - 1
            } else {
                childCount - 2
            }

            // Walks attached children only, not adapter positions, so off-screen rows get no
            // divider.
            for (positionOrder in 0..positionRange) {

                val child = parent.getChildAt(positionOrder)
                val params = child.layoutParams as RecyclerView.LayoutParams
                // Each divider starts right under the child's bottom margin and is as tall as the
                // drawable's intrinsic height, so a drawable with no intrinsic height gives a
                // bound of -1 height.
                val top = child.bottom + params.bottomMargin
                val bottom = top + intrinsicHeight

                // Bounds are reset on the shared drawable before every draw, so each row's bounds
                // must be set right before drawing it.
                this.setBounds(left, top, right, bottom)
                this.draw(canvas)
            }
        }
    }
}
