/*
 * A placeholder element with no view. Its size, baseline and position come straight from the
 * constructor, and measure and layout do nothing, so it takes a fixed space in a layout, zero by
 * default.
 */
package com.dalvotix.editors.layout

import com.dalvotix.editors.dataForm.protocols.DXSize

internal class LayoutElementStub(
    override val baseline: Int = 0,
    override var topIndent: Int = 0,
    override val id: String = "stub",
    override val measuredHeight: Int = 0,
    override val measuredWidth: Int = 0,
    override var isVisible: Boolean = true,
    override var positionX: Int = 0,
    override var positionY: Int = 0,
    override var gravity: Int = 0,
    override var orderIndex: Int = 1000,
    override var alpha: Float = 1f,
    override var layoutWidth: Int = 0,
    override var layoutHeight: Int = 0,
    override val widthSettings: DXSize = DXSize()
) : ILayoutElement {
    override fun measure(width: Int, height: Int) {
    }

    override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
    }
}
