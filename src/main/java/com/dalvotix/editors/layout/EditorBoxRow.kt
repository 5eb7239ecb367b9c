/*
 * A Row that centres its content vertically in a box. With isAutoPadding on, measure clears the
 * vertical padding and measures the children. It then sets equal top and bottom padding to split
 * the leftover height, never less than minVerticalPadding. A positive height fixes the box height;
 * otherwise the box is capped at idealHeight.
 */
package com.dalvotix.editors.layout

import android.view.Gravity
import com.dalvotix.editors.model.Thickness

open class EditorBoxRow(id: String, children: List<ILayoutElement>,
                   private val idealHeight: Int, private val minVerticalPadding: Int) :
    Row(id, children, 1000, Gravity.START or Gravity.TOP,
        Thickness()) {

    var isAutoPadding: Boolean = true
    var height: Int = 0

    override val measuredHeight: Int
        get() {
            if (height > 0) return height.coerceAtLeast(minHeight)
            val h = (children.filter { it.isVisible }.map { it.measuredHeight }.maxOrNull() ?: 0)
                .let {
                    (it + (if (it > 0) padding.vertical else 0))
                }
            return h.coerceAtLeast(this.minHeight)
        }

    override fun measure(width: Int, height: Int) {
        if (isAutoPadding)
            padding = Thickness(padding.start, 0, padding.end, 0)
        if (this.height > 0)
            super.measure(width, this.height.coerceAtLeast(minHeight))
        else
            super.measure(width, height)
        if (!isAutoPadding) return

        val contentHeight = children.filter { it.isVisible }.map { it.measuredHeight }.maxOrNull() ?: 0
        val containerHeight = if (this.height > 0) {
            this.height.coerceAtLeast(minHeight)
        } else {
            // Offered height above idealHeight (floored at minHeight) is capped to it. For
            // example, idealHeight 48, offered 200 and content 20 give padding (48 - 20) / 2 = 14.
            if (height > idealHeight.coerceAtLeast(minHeight)) idealHeight.coerceAtLeast(minHeight) else height
        }
        val verticalPadding = ((containerHeight - contentHeight) / 2).coerceAtLeast(minVerticalPadding)
        padding = Thickness(start = padding.start, top = verticalPadding,
            end = padding.end, bottom = verticalPadding)
        super.measureBackgroundView()
    }
}
