/*
 * Wraps a child view as a layout element and measures both the child and the element's view with
 * specs built from horizontal gravity and the width settings. measure records the width the
 * element wants, which backs measuredWidth, while measuredHeight comes from the child plus margins
 * and top indent. layout then builds a box inside the margins and uses Gravity.apply to place the
 * view in it. Because layout reads the child's measured size, measure has to run before layout.
 */
package com.dalvotix.editors.dataForm

import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec

import com.dalvotix.editors.coerceAtLeastDX
import com.dalvotix.editors.coerceAtMostDX
import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.layout.LayoutElement
import com.dalvotix.editors.model.Thickness

class DataFormEditor(id: String, viewContainer: View, private val child: View,
                               gravity: Int = Gravity.START or Gravity.CENTER_VERTICAL,
                               orderIndex: Int = 1000, margins: Thickness = Thickness(),
                               widthSettings: DXSize = DXSize.Auto()) :
        LayoutElement(id, viewContainer, gravity, orderIndex, margins, widthSettings) {

    /**
     * Box inside the margins that is handed to Gravity.apply; layoutElement receives the placed
     * rectangle, and both are reused on each layout.
     */
    private var layoutContainer = Rect()
    private var layoutElement = Rect()
    private var desiredWidth = 0

    override val measuredHeight: Int get() = if (isVisible) child.measuredHeight + margins.vertical + topIndent else 0
    /**
     * Stays 0 until measure yields a nonzero desired width, and margins are not counted in that
     * case.
     */
    override val measuredWidth: Int get() = if (desiredWidth == 0) 0 else desiredWidth + margins.horizontal

    override fun measure(width: Int, height: Int) {
        // Height is capped at 10000 before the margins come off, so 20000 with vertical margins of
        // 16 gives AT_MOST 9984.
        val heightSpec = makeMeasureSpec((height.coerceAtMost(10000) - margins.vertical), MeasureSpec.AT_MOST)
        // Under horizontal fill, star takes exactly the available width less margins, auto takes
        // at most that, and a fixed size takes exactly its size with no margin subtracted.
        val widthSpec = if ((gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            if (widthSettings.isStar) makeMeasureSpec(width - margins.horizontal, MeasureSpec.EXACTLY)
            else {
                if (widthSettings.isAuto) makeMeasureSpec(width - margins.horizontal, MeasureSpec.AT_MOST)
                else makeMeasureSpec(widthSettings.size.toInt(), MeasureSpec.EXACTLY) } }
        else {
            // Without horizontal fill the spec is a plain size limited by the width settings
            val w = if (widthSettings.isStar || widthSettings.isAuto) width - margins.horizontal else widthSettings.size.toInt() - margins.horizontal

            // Without horizontal fill this is a raw pixel value, not a packed spec, clamped to the
            // min and max settings and never wider than the space available; the views are
            // measured at most that wide.
            w.coerceAtMostDX(widthSettings.maxSize).coerceAtLeastDX(widthSettings.minSize).coerceAtMost(width - margins.horizontal)
        }
        // Only the non-fill branch yields a raw pixel value, so only that value is wrapped in an
        // AT_MOST spec.
        val viewWidthSpec = if ((gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) widthSpec
            else makeMeasureSpec(widthSpec, MeasureSpec.AT_MOST)

        child.measure(viewWidthSpec,heightSpec)
        view.measure(viewWidthSpec,heightSpec)

        // For example, auto with a limit of 300 and a child measured at 180 gives 180. A fixed
        // size of 250 with horizontal margins of 16 gives 234, which the min and max settings then
        // clamp.
        desiredWidth = if ((gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) child.measuredWidth
        else {
            val w = if (widthSettings.isAuto) Math.min(child.measuredWidth, widthSpec) else widthSpec

            w.coerceAtMostDX(widthSettings.maxSize).coerceAtLeastDX(widthSettings.minSize)
        }
    }

    override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        positionX = left
        positionY = top
        layoutWidth = right - left
        layoutHeight = bottom - top

        // Star fills the slot inside the margins, while other settings get a box the size of the
        // child's measurement at the top-start corner.
        if (widthSettings.isStar) {
            layoutContainer.left = positionX + margins.start
            layoutContainer.top = positionY + margins.top + topIndent
            layoutContainer.right = positionX + layoutWidth - margins.end
            layoutContainer.bottom = positionY + layoutHeight - margins.bottom
        }
        else {
            layoutContainer.left = positionX + margins.start
            layoutContainer.top = positionY + margins.top + topIndent
            layoutContainer.right = positionX + margins.start + child.measuredWidth
            layoutContainer.bottom = positionY + margins.top + topIndent + child.measuredHeight
        }

        // The width is capped at the slot less margins, so the view never extends past the slot
        // horizontally.
        val w = Math.min(child.measuredWidth, layoutWidth - margins.horizontal)
        val h = child.measuredHeight

        Gravity.apply(gravity, w, h, layoutContainer, layoutElement)

        view.layout(layoutElement.left, layoutElement.top, layoutElement.right, layoutElement.bottom)
    }
}
