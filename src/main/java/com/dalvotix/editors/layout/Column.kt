/*
 * Stacks the visible children vertically inside the padding, with itemSpacing between them.
 * measure gives each child the full inner width and whatever height is left, and stops once none
 * remains. layout then places the children top-down at their measured heights and stops at the
 * bottom edge. The measured width is the widest visible child plus horizontal padding.
 */
package com.dalvotix.editors.layout

import android.view.Gravity
import com.dalvotix.editors.model.Thickness

open class Column(
    id: String,
    children: List<ILayoutElement>,
    orderIndex: Int = 1000,
    gravity: Int = Gravity.START or Gravity.TOP,
    padding: Thickness = Thickness()
) : LayoutContainer(id, children, orderIndex, gravity, padding) {

    override val measuredWidth: Int
        get() = (children.filter { it.isVisible }.map{ it.measuredWidth }.maxOrNull() ?: 0) + padding.horizontal

    override val measuredHeight: Int
        get() {
            val totalHeight =
                children.filter { it.isVisible }.map { it.measuredHeight + itemSpacing }.sum()
            // Each child adds one spacing, so the trailing one is taken off. For example, heights
            // 40 and 60 with spacing 8 and vertical padding 10 give 116 + 10 - 8 = 118, then at
            // least minHeight.
            return (totalHeight + padding.vertical - (if (isVisible) itemSpacing else 0)).coerceAtLeast(minHeight)
        }

    override fun measure(width: Int, height: Int) {
        val w = (width - padding.horizontal).coerceAtLeast(0)
        var h = height.coerceAtLeast(this.minHeight) - padding.vertical
        for (c in children) {
            if (!c.isVisible) continue
            if (h <= 0) break
            c.measure(w, h)
            h -= c.measuredHeight + itemSpacing
        }
        super.measureBackgroundView()
    }

    override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        // The bottom is pushed down so the column is never laid out shorter than minHeight.
        val h = bottom.coerceAtLeast(top + this.minHeight)
        super.layout(left, top, right, h)
        positionX = left
        positionY = top
        layoutWidth = (right - left)
        layoutHeight = (h - top)
        var startX = left + padding.start
        var startY = top + padding.top
        for (c in children) {
            if (startY >= h) break
            if (!c.isVisible) continue
            c.layout(
                startX, startY,
                right - padding.end, startY + c.measuredHeight
            )
            startY += c.measuredHeight + itemSpacing
        }
    }
}
