package com.dalvotix.editors.layout

import com.dalvotix.editors.dataForm.protocols.DXSize

/**
 * A node in the custom layout pass: measure sets measuredWidth and measuredHeight from the offered
 * space, then layout assigns position and size. It also carries visibility, gravity, order index,
 * alpha and baseline.
 */
interface ILayoutElement {

    var positionX: Int

    var positionY: Int

    var layoutWidth: Int

    var layoutHeight: Int

    val id: String

    val measuredWidth: Int

    val measuredHeight: Int

    val widthSettings: DXSize

    var topIndent: Int

    var gravity: Int

    var orderIndex: Int

    var isVisible: Boolean

    var alpha: Float

    val baseline: Int

    fun measure(width: Int, height: Int)

    fun layout(left: Int, top: Int, right: Int, bottom: Int)
}
