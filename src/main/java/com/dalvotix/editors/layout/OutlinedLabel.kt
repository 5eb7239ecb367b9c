package com.dalvotix.editors.layout

import android.view.Gravity
import android.view.View
import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.model.Thickness

class OutlinedLabel(id: String,
                    view: View,
                    gravity: Int = Gravity.START,
                    orderIndex: Int = 1000,
                    margins: Thickness = Thickness(),
                    size: DXSize = DXSize(isAuto = true)) :
        LayoutElement(id, view, gravity, orderIndex, margins, size) {
    /**
     * Only half the label's height counts toward layout, so the outlined label overlaps the box
     * border by the other half.
     */
    override val measuredHeight: Int
        get() = super.measuredHeight / 2

    override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        // The given height is the halved measured height, so the bottom is extended by as much
        // again and the view gets its full height.
        super.layout(left, top, right, bottom + (bottom - top))
    }
}
