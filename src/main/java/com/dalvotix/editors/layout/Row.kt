/*
 * measure must run before layout, since measuredWidth, measuredHeight and layout all read the
 * sizes the children took in measure. layout places start-aligned children from the left edge and
 * right-aligned ones from the right edge. The width the fixed children leave goes to those with
 * orderIndex above 1000.
 */
package com.dalvotix.editors.layout

import android.view.Gravity
import com.dalvotix.editors.model.Thickness

/**
 * Lays its visible children side by side. Children are measured in orderIndex order, each against
 * the width the earlier ones left, so those with orderIndex above 1000 get what remains; in layout
 * they take the width left over. Children with end gravity are placed from the end.
 */
open class Row(
    id: String,
    children: List<ILayoutElement>,
    orderIndex: Int = 1000,
    gravity: Int = Gravity.START or Gravity.TOP,
    padding: Thickness = Thickness()
) : LayoutContainer(id, children, orderIndex, gravity, padding) {

    override val children: MutableList<ILayoutElement> = ArrayList(children)

    override val measuredWidth: Int
        get() {
            // n visible children have n-1 gaps, so one of the itemSpacing values added per child
            // is taken back when the row is visible; children 40 and 60 wide with spacing 8 give
            // 116 - 8 = 100, plus padding.
            val totalWidth = children.filter { it.isVisible }.map { it.measuredWidth + itemSpacing }.sum()
            return (totalWidth + padding.horizontal - (if (isVisible) itemSpacing else 0)).coerceAtLeast(minWidth)
        }

    override val measuredHeight: Int
        get() = ((children.filter { it.isVisible }.map { it.measuredHeight }.maxOrNull() ?: 0) + padding.vertical)
            .coerceAtLeast(minHeight)

    override fun measure(width: Int, height: Int) {
        val h = (height.coerceAtLeast(minHeight) - padding.vertical).coerceAtLeast(0)
        var w = width.coerceAtLeast(minWidth) - padding.horizontal
        for (c in children.filter { it.isVisible }.sortedBy { it.orderIndex }) {
            // Once the width runs out, the remaining children are not measured again and keep
            // their earlier sizes.
            if (w <= 0) break
            c.measure(w, h)
            w -= c.measuredWidth + itemSpacing
        }
        super.measureBackgroundView()
    }

    override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        super.layout(left, top, right, bottom)
        positionX = left
        positionY = top
        layoutWidth = right - left
        layoutHeight = bottom - top
        val visible = children.filter { it.isVisible }
        // Children with orderIndex above 1000 get equal shares of the free width: layoutWidth 300,
        // no padding, one fixed child 100 wide and one stretched, spacing 8, gives used 108 and
        // free 192. The division runs only for such a child, so stretched is then at least 1.
        val stretched = visible.count { it.orderIndex > 1000 }
        val used = visible.filter { it.orderIndex <= 1000 }.sumOf { it.measuredWidth } +
                itemSpacing * (visible.size - 1).coerceAtLeast(0)
        val free = (layoutWidth - padding.horizontal - used).coerceAtLeast(0)
        var startX = left + padding.start
        var endX = right - padding.end
        val innerTop = top + padding.top
        val innerHeight = bottom - padding.bottom - innerTop
        for (c in visible) {
            val w = if (c.orderIndex > 1000) free / stretched else c.measuredWidth
            val h = c.measuredHeight
            val y = when (c.gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.CENTER_VERTICAL -> innerTop + (innerHeight - h) / 2
                Gravity.BOTTOM -> innerTop + innerHeight - h
                else -> innerTop
            }
            // The gravity is resolved against layoutDirection, so END becomes RIGHT in
            // left-to-right layouts and is placed from endX.
            val horizontalGravity = Gravity.getAbsoluteGravity(c.gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
            if (horizontalGravity == Gravity.RIGHT) {
                c.layout(endX - w, y, endX, y + h)
                endX -= w + itemSpacing
            } else {
                c.layout(startX, y, startX + w, y + h)
                startX += w + itemSpacing
            }
        }
    }
}
