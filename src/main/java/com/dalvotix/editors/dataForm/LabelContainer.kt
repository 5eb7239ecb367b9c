/*
 * Wraps one layout element in a padded container that sizes it from the container's own width
 * settings. measure works out the inner width, measures the child and stores the result. The
 * measured height adds padding and topIndent to the tallest visible child. layout reads these
 * measured sizes, so measure must run first. It then places the child by the child's gravity
 * inside the padded area, shifted down by topIndent.
 */
package com.dalvotix.editors.dataForm

import android.graphics.Rect
import android.view.Gravity

import com.dalvotix.editors.coerceAtLeastDX
import com.dalvotix.editors.coerceAtMostDX
import com.dalvotix.editors.layout.ILayoutElement
import com.dalvotix.editors.layout.LayoutContainer
import com.dalvotix.editors.model.Thickness
import kotlin.math.min

internal class LabelContainer(id: String, child: ILayoutElement, orderIndex: Int = 1000, gravity: Int = Gravity.TOP or Gravity.START, padding: Thickness = Thickness()) : LayoutContainer(id, mutableListOf(child), orderIndex, gravity, padding) {

    /**
     * Inner width from the last measure call; while it is zero, measuredWidth is zero and no
     * padding is counted.
     */
    private var desiredWidth = 0

    override val measuredHeight: Int get() {
        val contentHeight = children.filter { it.isVisible }.map { it.measuredHeight }.maxOrNull() ?: 0
        // An empty or zero-height child collapses the container, so no padding is added; the top
        // indent that lines the label up with its editor counts, as in the other elements.
        return if (contentHeight == 0) 0 else padding.vertical + contentHeight + topIndent
    }

    // The middle of the content, as in LayoutContainer, leaving out the top indent.
    override val baseline: Int get() = padding.top + (measuredHeight - padding.vertical - topIndent) / 2

    override val measuredWidth: Int get() {
        return if (desiredWidth == 0) 0 else desiredWidth + padding.horizontal
    }

    private var layoutContainer = Rect()
    private var layoutElement = Rect()

    override fun measure(width: Int, height: Int) {
        // Star and auto settings take the offered width and others their fixed size, minus
        // padding, then clamped. For example, with width 200, padding 16 and fixed 300, the value
        // 284 is clamped to 184.
        val newWidth = (when {
            (widthSettings.isStar || widthSettings.isAuto) -> width
            else -> widthSettings.size.toInt()
        } - padding.horizontal).coerceAtMostDX(widthSettings.maxSize).coerceAtLeastDX(widthSettings.minSize)
            .coerceAtMost(width - padding.horizontal)
        val newHeight = height - padding.vertical

        val element = children.first()
        element.measure(newWidth, newHeight)
        // An auto label shrinks to the child's measured width when that is narrower; other modes
        // keep the full inner width.
        desiredWidth = (if (widthSettings.isAuto) min(element.measuredWidth, newWidth) else newWidth).coerceAtMostDX(widthSettings.maxSize).coerceAtLeastDX(widthSettings.minSize)

        super.measureBackgroundView()
    }

    override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        super.layout(left, top, right, bottom)

        positionX = left
        positionY = top
        layoutWidth = measuredWidth
        layoutHeight = measuredHeight

        layoutContainer.left = left + padding.start
        layoutContainer.top = top + padding.top + topIndent
        // The area is limited by the given bounds as well as by the measured size.
        layoutContainer.right = min(right - padding.end, layoutContainer.left + measuredWidth)
        layoutContainer.bottom = min(bottom - padding.bottom, layoutContainer.top + measuredHeight)

        val element = children.first()
        val elementMeasuredWidth = element.measuredWidth
        val elementMeasuredHeight = element.measuredHeight

        // Gravity.apply positions the child's measured box within layoutContainer and writes it
        // into layoutElement; both rects are reused across calls.
        Gravity.apply(element.gravity, elementMeasuredWidth, elementMeasuredHeight, layoutContainer, layoutElement)
        element.layout(layoutElement.left, layoutElement.top, layoutElement.right, layoutElement.bottom)
    }
}
