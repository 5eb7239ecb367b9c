/*
 * Wraps a child view as a layout element whose measure specs come only from the width settings.
 * measure hands the same width and height specs to both the child and the element's view. layout
 * then places the view inside the margins using the child's measured size, so it relies on a prior
 * measure.
 */
package com.dalvotix.editors.dataForm

import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec

import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.layout.LayoutElement
import com.dalvotix.editors.model.Thickness

class DataFormEditor2(id: String, viewContainer: View, private val child: View,
                              gravity: Int = Gravity.START or Gravity.CENTER_VERTICAL,
                              orderIndex: Int = 1000, margins: Thickness = Thickness(),
                              widthSettings: DXSize = DXSize.Auto()) :
        LayoutElement(id, viewContainer, gravity, orderIndex, margins, widthSettings) {

    /**
     * Both sizes drop to 0 when hidden and include the margins, and the height also includes the
     * top indent.
     */
    override val measuredWidth: Int get() = if (isVisible) child.measuredWidth + margins.horizontal else 0
    override val measuredHeight: Int get() = if (isVisible) child.measuredHeight + margins.vertical + topIndent else 0

    override fun measure(width: Int, height: Int) {
        val widthSpec = when {
            // A fixed size is measured exactly at that size, with no margin subtracted.
            widthSettings.isStar -> makeMeasureSpec(width - margins.horizontal, MeasureSpec.EXACTLY)
            widthSettings.isAuto -> makeMeasureSpec(width - margins.horizontal, MeasureSpec.AT_MOST)
            else -> makeMeasureSpec(widthSettings.size.toInt(), MeasureSpec.EXACTLY)
        }
        val heightSpec = makeMeasureSpec((height.coerceAtMost(10000) - margins.vertical), MeasureSpec.AT_MOST)

        child.measure(widthSpec,heightSpec)
        view.measure(widthSpec,heightSpec)
    }

    override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        positionX = left
        positionY = top
        layoutWidth = right - left
        layoutHeight = bottom - top

        // Star stretches the view across the slot inside the margins; otherwise the view takes the
        // child's measured size from the top-start corner.
        if (widthSettings.isStar) view.layout(positionX + margins.start, positionY + margins.top + topIndent, positionX + layoutWidth - margins.end, positionY + layoutHeight - margins.bottom)
        else view.layout(positionX + margins.start, positionY + margins.top + topIndent, positionX + margins.start + child.measuredWidth, positionY + margins.top + topIndent + child.measuredHeight)
    }
}
