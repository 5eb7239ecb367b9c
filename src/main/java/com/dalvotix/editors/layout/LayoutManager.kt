/*
 * Arranges the editor's parts into a fixed tree built from the elements factory. A main column
 * holds the outlined label, the box row and a bottom row. The box row holds start icons, a column
 * of filled label and content, and end icons. applyStyle pushes paddings, spacings and box sizes
 * into that tree. The host calls measure and then layout. Both skip work while the dirty flag is
 * clear and the size is unchanged. layout recomputes the border and label rectangles and box
 * margins, then clears the flag.
 */
package com.dalvotix.editors.layout

import android.graphics.Rect
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.dalvotix.editors.EditBase
import com.dalvotix.editors.layout.factories.ILayoutElementsFactory
import com.dalvotix.editors.model.Thickness
import com.dalvotix.editors.style.TextEditStyle
import com.dalvotix.editors.utils.Size

class LayoutManager(private val elementsFactory: ILayoutElementsFactory,
                    var style: TextEditStyle,
                    private val isMultiline: Boolean = false) : ILayoutManager {
    private var isDense = false
    var onBoxMarginChangedListener: OnBoxMarginChangedListener? = null

    /**
     * Spec sizes from the last measure that found a change; an equal size later lets measure and
     * layout skip work.
     */
    private var viewportHeight = 0
    private var viewportWidth = 0

    /**
     * Final view size chosen by measure from the layout params; calculateBorderBounds reads it to
     * derive boxMargin.
     */
    var width = 0
    private set
    var height = 0
    private set

    val labelBounds: RectF = RectF()
    val borderBounds: RectF = RectF()
    /**
     * Gaps between the box row and the edges of width and height, reported to the listener when
     * any side changes.
     */
    val boxMargin: Rect = Rect()

    private var editorType: Int = EditBase.BORDER_MODE_FILLED
    /**
     * Set by markDirty and by a changed viewport size in calculateSize, cleared only at the end of
     * layout.
     */
    private var dirty: Boolean = true

    /**
     * Appended to the bottom row in init and shown only while bottomRowMinHeight is nonzero.
     */
    private val bottomRowStub: LayoutElementStub = LayoutElementStub()
    private val editorRow: Row = Row(id = "editor_row", children = elementsFactory.content, gravity = Gravity.CENTER_VERTICAL or Gravity.START)
    private val bottomRow: Row = Row(id = "bottom_row", children = elementsFactory.bottomElements)
    val editorWithLabelColumn = elementsFactory.filledLabel.run {
        Column(id = "editor_with_label_column", children = mutableListOf(this, editorRow), gravity = Gravity.CENTER_VERTICAL or Gravity.START, orderIndex = 1001)
    }

    private val startImageRow: Row = Row(id = "start_image_row", children = elementsFactory.startImages, gravity = Gravity.CENTER_VERTICAL or Gravity.START)
    private val endImageRow: Row = Row(id = "end_image_row", children = elementsFactory.endImages, gravity = Gravity.CENTER_VERTICAL or Gravity.END)


    /**
     * The multiline variant also receives the content element so it can switch it to single-line
     * mode while measuring.
     */
    val boxRow: EditorBoxRow = if (!isMultiline)
        EditorBoxRow(id = "border_row", children = mutableListOf(startImageRow, editorWithLabelColumn, endImageRow),
            idealHeight = style.idealBoxHeight, minVerticalPadding = style.minVerticalBoxPadding)
    else
        MultilineEditorBoxRow(id = "border_row", children = mutableListOf(startImageRow, editorWithLabelColumn, endImageRow),
            idealHeight = style.idealBoxHeight, minVerticalPadding = style.minVerticalBoxPadding, editorView = elementsFactory.contentElement)

    private val mainColumn: Column = elementsFactory.outlinedLabel.run {
        Column(children = mutableListOf(this, boxRow, bottomRow), id = "main_column")
    }

    init {
        // The stub goes after the factory's bottom elements.
        bottomRow.children.add(bottomRowStub)
        // The content element's parent is the box row, not the editor row that lists it as a
        // child.
        elementsFactory.contentElement.parent = boxRow

        applyStyle(style)
    }

    var bottomRowMinHeight: Int
        get() = bottomRow.minHeight
        set(value) {
            bottomRow.minHeight = value
            bottomRowStub.isVisible = value != 0
            markDirty()
        }

    var isBoxAutoPadding: Boolean
        get() = boxRow.isAutoPadding
        set(value) {
            boxRow.isAutoPadding = value
        }

    override fun markDirty() {
        dirty = true
    }

    fun applyStyle(style: TextEditStyle) {
        editorType = style.borderMode
        mainColumn.apply {
            padding = style.padding
        }
        boxRow.apply {
            padding = style.boxPadding.copy()
        }

        bottomRow.apply {
            // Bottom texts line up with the box content horizontally and sit bottomTextTopIndent
            // below the box.
            padding = Thickness(start = style.boxPadding.start,
                top = style.bottomTextTopIndent,
                end = style.boxPadding.end)
        }

        startImageRow.apply {
            itemSpacing = style.iconSpacing
        }
        endImageRow.apply {
            itemSpacing = style.iconSpacing
        }
        // Each icon row is indented only on the side facing the editor column.
        startImageRow.padding = Thickness(end = style.iconIndent)
        endImageRow.padding = Thickness(start = style.iconIndent)

        boxRow.minHeight = style.minBoxHeight
        boxRow.minWidth = style.minBoxWidth
        boxRow.height = style.boxHeight

        elementsFactory.applyStyle(style)
    }

    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int, layoutParams: ViewGroup.LayoutParams,
                minWidth: Int, minHeight: Int) : Boolean {
        // Runs before the dirty check because it may set the flag when the viewport size changed;
        // otherwise an unchanged size returns false and keeps the previous width and height.
        val size = calculateSize(widthMeasureSpec, heightMeasureSpec, layoutParams)
        if(!dirty)
            return false

        // Content is measured at no less than minWidth.
        mainColumn.measure(Math.max(size.width, minWidth), size.height)

        val labelHeight = elementsFactory.outlinedLabel.measuredHeight.toFloat()
        // Before the first layout the bottom is still 0, so a provisional border box below the
        // label is built from measured heights; calculateBorderBounds replaces it during layout.
        if (borderBounds.bottom == 0f) {
            borderBounds.set(0f, labelHeight, 0f, labelHeight + boxRow.measuredHeight)
        }

        width = calculateWidth(widthMeasureSpec, layoutParams, minWidth)
        height = calculateHeight(heightMeasureSpec, layoutParams, minHeight)

        return true
    }

    private fun calculateSize(widthMeasureSpec: Int, heightMeasureSpec: Int, layoutParams: ViewGroup.LayoutParams) : Size {
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)

        val wMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val hMode = View.MeasureSpec.getMode(heightMeasureSpec)

        // Skipped when clean and the spec size equals either the last result or the last viewport.
        if (!dirty && (this.width == width && this.height == height
                        || viewportWidth == width && viewportHeight == height)) {
            return Size(width, height)
        }

        viewportWidth = width
        viewportHeight = height

        markDirty()

        // An unspecified dimension is measured against an effectively unbounded size
        if (wMode == View.MeasureSpec.UNSPECIFIED) {
            // This mutates the caller's layout params, so calculateWidth later takes the content
            // width instead of the oversized value below.
            layoutParams.width =  ViewGroup.LayoutParams.WRAP_CONTENT
            // (1 shl 30) - 1 = 1073741823, the largest size the bits below a measure spec's mode
            // can hold.
            width = (1 shl MODE_SHIFT) - 1
        }
        if (hMode == View.MeasureSpec.UNSPECIFIED) {
            height = (1 shl MODE_SHIFT) - 1
        }

        return Size(width, height)
    }

    private fun calculateWidth(widthMeasureSpec: Int, layoutParams: ViewGroup.LayoutParams, minViewWidth: Int) : Int {
        // Example: with minViewWidth 200, WRAP_CONTENT content of 150 gives 200, while a fixed 300
        // stays 300.
        return when (layoutParams.width) {
            ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.getSize(widthMeasureSpec)
            ViewGroup.LayoutParams.WRAP_CONTENT -> mainColumn.measuredWidth
            else -> layoutParams.width
        }.coerceAtLeast(minViewWidth)
    }

    private fun calculateHeight(heightMeasureSpec: Int, layoutParams: ViewGroup.LayoutParams, minViewHeight: Int) : Int {
        return when (layoutParams.height) {
            // MATCH_PARENT grows past the parent when content is taller: spec 200 and content 240
            // give 240.
            ViewGroup.LayoutParams.MATCH_PARENT -> when {
                View.MeasureSpec.getSize(heightMeasureSpec) > mainColumn.measuredHeight ->
                    View.MeasureSpec.getSize(heightMeasureSpec)
                else ->
                    mainColumn.measuredHeight
            }
            ViewGroup.LayoutParams.WRAP_CONTENT -> mainColumn.measuredHeight
            else -> layoutParams.height
        }.coerceAtLeast(minViewHeight)
    }

    fun layout(left: Int, top: Int, right: Int, bottom: Int): Boolean {
        // Width is raised to minBoxWidth only for the change test; mainColumn is laid out with the
        // raw width.
        val newWidth = Math.max(right - left, style.minBoxWidth)
        val newHeight = bottom - top

        if (!dirty && (width == newWidth && height == newHeight
                        || viewportWidth == newWidth && viewportHeight == newHeight)) {
            return false
        }

        mainColumn.layout(0, 0, right - left, newHeight)

        calculateBorderBounds()
        calculateLabelBounds()

        // Cleared last, so the next measure or layout at the same size returns false without work.
        dirty = false

        return true
    }

    private fun calculateLabelBounds() {
        val outlinedTextBox = elementsFactory.outlinedLabel
        // The label area is widened by labelTextBorderIndent beyond its margins on each side;
        // positionX 16, margins.start 4 and indent 4 give a start of 16.
        val startValue = (outlinedTextBox.positionX + outlinedTextBox.margins.start - style.labelTextBorderIndent).toFloat()
        val startY = outlinedTextBox.positionY.toFloat()
        val endX = if (outlinedTextBox.isVisible) {
            (outlinedTextBox.positionX +
                (outlinedTextBox.measuredWidth + style.labelTextBorderIndent - outlinedTextBox.margins.end)
                    .coerceAtMost(boxRow.layoutWidth - boxRow.padding.end)).toFloat()
        } else {
            // A hidden label collapses to an empty rectangle at its start point.
            startValue
        }

        val endY = (if (outlinedTextBox.isVisible) {
            (outlinedTextBox.positionY + outlinedTextBox.measuredHeight)
        } else {
            startY.toInt()
        }).toFloat()

        labelBounds.set(startValue, startY, endX, endY)
    }

    private fun calculateBorderBounds() {
        borderBounds.set(boxRow.positionX.toFloat(), boxRow.positionY.toFloat(),
                (boxRow.positionX + boxRow.layoutWidth).toFloat(),
                (boxRow.positionY + boxRow.layoutHeight).toFloat())
        val left = borderBounds.left.toInt()
        val top = borderBounds.top.toInt()
        // Right and bottom are measured inward from the view's width and height: width 320 and a
        // border right of 304 give 16.
        val right = width - borderBounds.right.toInt()
        val bottom = height - borderBounds.bottom.toInt()
        val isChanged = left != boxMargin.left || top != boxMargin.top ||
                right != boxMargin.right || bottom != boxMargin.bottom
        boxMargin.set(left, top, right, bottom)
        // Fires only on an actual change, including the first time any side becomes nonzero.
        if (isChanged) {
            onBoxMarginChangedListener?.onChange(boxMargin)
        }
    }

    fun reinit() {
        // Refreshes both icon rows from the factory's current lists; marking dirty makes the next
        // measure and layout use them.
        startImageRow.children.clear()
        startImageRow.children.addAll(elementsFactory.startImages)
        endImageRow.children.clear()
        endImageRow.children.addAll(elementsFactory.endImages)
        markDirty()
    }
    companion object {
        /**
         * Bit position of the mode in an Android measure spec; used to build the largest
         * representable size.
         */
        const val MODE_SHIFT = 30
    }
}
