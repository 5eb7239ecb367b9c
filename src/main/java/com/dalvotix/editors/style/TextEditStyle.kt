/*
 * Every size is computed once, at construction, from density; padding and boxPadding are Thickness
 * objects whose fields stay mutable.
 */
package com.dalvotix.editors.style

import com.dalvotix.editors.EditBase
import com.dalvotix.editors.model.Thickness

/**
 * Sizes of a text editor's layout, in pixels for the given display density.
 */
class TextEditStyle(private val density: Float, val borderMode: Int = EditBase.BORDER_MODE_FILLED) {
    /**
     * Rounds to the nearest pixel: 12 dp at density 2.625 is 31.5 + 0.5, giving 32.
     */
    private fun dp(value: Int) = (value * density + 0.5f).toInt()

    val idealBoxHeight = dp(56)
    val minVerticalBoxPadding = dp(8)
    val padding = Thickness()
    val boxPadding = Thickness(dp(12), 0, dp(12), 0)
    val bottomTextTopIndent = dp(4)
    val iconSpacing = dp(4)
    val iconIndent = dp(8)
    val minBoxHeight = dp(40)
    val minBoxWidth = dp(80)
    val boxHeight = 0
    val labelTextBorderIndent = dp(4)
    val characterCounterStartIndent = dp(16)
}
