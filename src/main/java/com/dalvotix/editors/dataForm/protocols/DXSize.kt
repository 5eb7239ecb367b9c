package com.dalvotix.editors.dataForm.protocols

/**
 * A width or height setting: a fixed size in pixels, Auto (the content's own size) or Star (a
 * weighted share of the space left). A min or max of 0 or less sets no bound.
 */
open class DXSize(
    val size: Float = 0f,
    val isAuto: Boolean = false,
    val isStar: Boolean = false,
    val minSize: Int = 0,
    val maxSize: Int = 0
) {
    /**
     * An Int size is a fixed pixel size, the same as Fixed.
     */
    constructor(size: Int) : this(size.toFloat())

    class Auto : DXSize(isAuto = true)

    /**
     * Star(2f) takes twice the share of Star().
     */
    class Star(weight: Float = 1f) : DXSize(weight, isStar = true)

    class Fixed(size: Int) : DXSize(size.toFloat())
}
