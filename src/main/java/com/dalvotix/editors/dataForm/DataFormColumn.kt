/*
 * A Column whose width setting starts as star. Under an auto width it measures at the widest
 * minWidth among its visible DataFormRow children.
 */
package com.dalvotix.editors.dataForm

import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.layout.Column
import com.dalvotix.editors.layout.ILayoutElement

import kotlin.math.max

class DataFormColumn(id: String, children: List<ILayoutElement>):
        Column(id, children) {

    init {
        widthSettings = DXSize.Star()
    }

    override fun measure(width: Int, height: Int) {
        // Children that are not DataFormRow are skipped, and with no visible rows the width is 0.
        if(widthSettings.isAuto) {
            val w = children.filter{ it.isVisible && it is DataFormRow }.fold(0) { result, element ->
                max(result, (element as DataFormRow).minWidth)
            }

            super.measure(w, height)
        } else super.measure(width, height)
    }
}
