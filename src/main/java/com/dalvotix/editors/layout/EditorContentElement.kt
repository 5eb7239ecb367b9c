package com.dalvotix.editors.layout

import android.view.Gravity
import android.widget.TextView
import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.model.Thickness

/**
 * Wraps a TextView so that it fills its parent's box. Position and layout size are read from
 * parent, which must be set before they are used, and the setters for these, widthSettings,
 * topIndent and margins ignore writes. measure clears the view's padding before measuring
 * normally. layout then lays the view over the whole parent area and turns the gap between that
 * area and the given rectangle into view padding, so the text lands where the parent asked.
 * measuredWidth is at least minEditorWidth. In singleLineMode the height is one line taken from
 * the paint's font metrics, or zero when hidden.
 */
class EditorContentElement(id: String,
                    view: TextView,
                    gravity: Int = Gravity.START or Gravity.CENTER_VERTICAL,
                    orderIndex: Int = 1001,
                    margins: Thickness = Thickness(),
                    size: DXSize = DXSize.Auto()
                ) : LayoutElement(id, view, gravity, orderIndex, margins, size) {
    private val textView = view
    var parent: ILayoutElement? = null

    var minEditorWidth : Int = 0

    override val measuredWidth: Int
        get() = super.measuredWidth.coerceAtLeast(minEditorWidth)

    var singleLineMode: Boolean = false
    override val measuredHeight: Int
        get() = if (!singleLineMode) super.measuredHeight else
            if(isVisible) with(textView.paint){ (fontMetrics.bottom-fontMetrics.top).toInt() } else 0

    override var positionX: Int
        get() = parent!!.positionX
        set(value) {}

    override var positionY: Int
        get() = parent!!.positionY
        set(value) {}

    override var layoutWidth: Int
        get() = parent!!.layoutWidth
        set(value) {}

    override var layoutHeight: Int
        get() = parent!!.layoutHeight
        set(value) {}

    override var widthSettings: DXSize
        get() = super.widthSettings
        set(value) {}

    override var topIndent: Int
        get() = super.topIndent
        set(value) {}

    override var margins: Thickness
        get() = super.margins
        set(value) {}

    override fun measure(width: Int, height: Int) {
        view.setPadding(0, 0, 0, 0)
        super.measure(width, height)
    }

    override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        view.setPadding(
            left - positionX,
            top - positionY,
            positionX + layoutWidth - right,
            positionY + layoutHeight - bottom)
        view.layout(positionX, positionY, positionX + layoutWidth, positionY + layoutHeight)
    }
}
