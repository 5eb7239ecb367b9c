/*
 * Wraps one Android View as a layout element with margins, an extra top indent, gravity, ordering
 * and width and height settings. measure turns the offered size and those settings into
 * MeasureSpecs for the view. The measured properties add the margins back onto the view's result,
 * so they only reflect the latest measure call. layout records the slot it is given and places the
 * view inside it.
 */
package com.dalvotix.editors.layout

import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import com.dalvotix.editors.coerceAtLeastDX
import com.dalvotix.editors.coerceAtMostDX
import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.model.Thickness

open class LayoutElement(
    override val id: String,
    val view: View,
    override var gravity: Int = (Gravity.START or Gravity.CENTER_VERTICAL),
    override var orderIndex: Int = 1000,
    override var margins: Thickness = Thickness(),
    override var widthSettings: DXSize = DXSize(
        isAuto = true
    ),
    var heightSettings: DXSize = DXSize(
        isAuto = true
    ),
    var applyMarginForZeroSize: Boolean = true
) : ILayoutView {

    /**
     * Copies the settings of another element. Both wrap the same View, while position, size,
     * topIndent and the hidden state start from their defaults.
     */
    protected constructor(item: LayoutElement) : this(
        id = item.id,
        view = item.view,
        gravity = item.gravity,
        orderIndex = item.orderIndex,
        margins = item.margins,
        widthSettings = item.widthSettings,
        heightSettings = item.heightSettings,
        applyMarginForZeroSize = item.applyMarginForZeroSize
    )

    override var topIndent: Int = 0
    override var layoutHeight = 0
    override var layoutWidth = 0
    override var positionX: Int = 0
    override var positionY: Int = 0

    /**
     * INVISIBLE still counts as visible; only GONE or the setter hides the element.
     */
    override var isVisible: Boolean
        get() = this.view.visibility != View.GONE && isContainerVisible
        set(value) {
            isContainerVisible = value
        }

    override val baseline: Int
        get() = view.measuredHeight / 2

    override var alpha: Float
        get() = view.alpha
        set(value) {
            view.alpha = value
        }

    /**
     * View width plus horizontal margins, clamped to widthSettings: 100 + 16 gives 116. With
     * applyMarginForZeroSize false, a zero-width view takes no space at all.
     */
    override val measuredWidth: Int
        get() = if (isVisible && (applyMarginForZeroSize || view.measuredWidth > 0)) {
            (view.measuredWidth + margins.horizontal)
                .coerceAtMostDX(widthSettings.maxSize)
                .coerceAtLeastDX(widthSettings.minSize)
        } else {
            0
        }

    override val measuredHeight: Int
        get() = if (isVisible && (applyMarginForZeroSize || view.measuredHeight > 0)) {
            // Unlike width, height is not clamped and includes topIndent.
            this.view.measuredHeight + this.margins.vertical + this.topIndent
        } else {
            0
        }

    private var isContainerVisible = true

    override fun measure(width: Int, height: Int) {
        // Star and auto use the offered width, a fixed size uses its own value, and margins are
        // taken off: size 200 with margins of 16 leaves 184 for the view.
        val viewMeasureWidth = if (this.widthSettings.isStar || this.widthSettings.isAuto) {
            width - this.margins.horizontal
        } else {
            this.widthSettings.size.toInt() - this.margins.horizontal
        }

        val maxWidth = viewMeasureWidth
            .coerceAtMostDX(widthSettings.maxSize)
            .coerceAtLeastDX(widthSettings.minSize)

        // Star and fixed sizes force that width on the view; auto lets it be narrower.
        val widthMeasureSpec = when {
            this.widthSettings.isStar ->
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
            this.widthSettings.isAuto ->
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
            else ->
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY)
        }

        // The offered height or the fixed size, minus vertical margins, used as an upper bound or
        // an exact size.
        val heightMeasureSpec = if (heightSettings.isAuto) {
            MeasureSpec.makeMeasureSpec(
                height - margins.vertical,
                MeasureSpec.AT_MOST
            )
        } else {
            MeasureSpec.makeMeasureSpec(
                heightSettings.size.toInt() - margins.vertical,
                MeasureSpec.EXACTLY
            )
        }

        view.measure(
            widthMeasureSpec,
            heightMeasureSpec
        )
    }

    override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        positionX = left
        positionY = top
        layoutWidth = right - left
        layoutHeight = bottom - top

        // A star element stretches to the slot's right edge minus the end margin; others keep the
        // view's measured width.
        view.layout(
            positionX + margins.start,
            positionY + margins.top + topIndent,
            if (widthSettings.isStar) right - margins.end else positionX + margins.start + view.measuredWidth,
            positionY + margins.top + topIndent + view.measuredHeight
        )
    }
}
