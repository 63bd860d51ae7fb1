/*
 * Outlines each visible recipe cell with a stroked rectangle in the given color and thickness.
 * onDraw runs before the children are drawn, so the lines sit beneath the cells.
 */
package com.callalin.platform.ui.plate.view

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the border lines between the recipe cells of the plate grid.
 */
internal class NUIPlateDecoration(private val border: Border) : RecyclerView.ItemDecoration() {

    data class Border(val color: Int, val thickness: Float)

    /**
     * One Paint is built per decoration and reused for every frame and cell.
     */
    private val paint = Paint().apply {
        color = border.color
        strokeWidth = border.thickness
        style = Paint.Style.STROKE
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            c.drawRect(
                child.left.toFloat(), child.top.toFloat(),
                child.right.toFloat(), child.bottom.toFloat(), paint
            )
        }
    }
}
