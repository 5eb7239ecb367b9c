/*
 * Draws a horizontal separator as line segments across the view's width, leaving gaps where
 * multi-row items sit. The gaps come from each multi-row root item and from each node that sets
 * breakSeparator, with a node using its root's span. Setting thickness or color reconfigures the
 * one shared Paint. onDraw asks getLines for the segments and strokes each one at half the
 * thickness in pixels.
 */
package com.dalvotix.editors.dataForm

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.dalvotix.editors.convertToPx
import kotlin.math.max

class SeparatorView(context: Context) : View(context) {
    /**
     * One Paint serves every segment. applyPaintSettings rewrites it each time thickness or color
     * changes, so it always holds the latest pair.
     */
    private val paint = Paint()
    /**
     * Settable only from the four-argument constructor; getLines reads it on every draw.
     */
    var multiLineElements: List<DataFormEditorItem> = emptyList()
        private set

    var separatorThickness: Int = 0
        set(value) {
            field = value
            applyPaintSettings()

        }

    var color: Int = 0
        set(value) {
            field = value
            applyPaintSettings()
        }

    constructor(
        context: Context,
        multiLineElements: List<DataFormEditorItem>,
        separatorThickness: Int,
        color: Int
    ) : this(context) {
        this.multiLineElements = multiLineElements
        // Assigning through the setters rather than the fields is what configures the Paint. With
        // only the one-argument constructor, the Paint keeps its defaults until one of these
        // properties is set.
        this.separatorThickness = separatorThickness
        this.color = color
    }

    private fun applyPaintSettings() {
        paint.isAntiAlias = true
        paint.color = color
        // The thickness is stored in dip and converted here, so the stroke width and the y offset
        // in onDraw use the same pixel value.
        paint.strokeWidth = this.separatorThickness.convertToPx(context)
        paint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Gap coordinates are in pixels, as layoutOffset and measuredWidth are; only the
        // thickness is in dip.
        val lines = getLines(0f, canvas.width.toFloat())
        for (line in lines) {
            val startX = line.first
            val endX = line.second
            // A stroke is centred on its y, so placing it at half the width puts the line's top
            // edge at the view's top.
            val y = separatorThickness.convertToPx(context) / 2
            canvas.drawLine(startX, y, endX, y, paint)
        }
    }

    private fun getLines(startX: Float, endX: Float): List<Pair<Float, Float>> {
        // Only these elements open gaps. Any other element in the list is ignored.
        val breakElements = multiLineElements.filter {
            it is DataFormMultiRowEditorItemRoot ||
                    (it is DataFormMultiRowEditorItemNode && it.breakSeparator)
        }

        val rowCoordinates = breakElements.map {
            when {
                it is DataFormMultiRowEditorItemRoot -> {
                    val from = it.layoutOffset
                    val to = it.layoutOffset + it.measuredWidth
                    from to to
                }
                it is DataFormMultiRowEditorItemNode -> {
                    val from = it.root.layoutOffset
                    val to = it.root.layoutOffset + it.root.measuredWidth
                    from to to
                }
                else -> 0 to 0
            }
        }

        val lines = mutableListOf<Pair<Float, Float>>()

        if (rowCoordinates.any()) {
            // Spans are ordered by start; a gap opens only past the furthest end so far, so
            // duplicate or overlapping spans leave no line inside them.
            val sortedSpans = rowCoordinates.sortedBy { it.first }

            // The leading segment runs from the left edge to the start of the leftmost span.
            lines.add(startX to sortedSpans.first().first.toFloat())

            var spanEnd = sortedSpans.first().second
            // Worked example: spans (10,50), (30,80) and (100,120) on a 200-pixel canvas. The
            // leading segment is 0→10 and spanEnd starts at 50. Next, 30 is not past 50, so
            // spanEnd becomes 80. Then 100 is past 80, so 80→100 is added and spanEnd becomes 120.
            // Finally the trailing segment 120→200 is added.
            for (i in sortedSpans.dropLast(1).indices) {
                if (sortedSpans[i + 1].first > spanEnd)
                    lines.add(spanEnd.toFloat() to sortedSpans[i + 1].first.toFloat())
                spanEnd = max(spanEnd, sortedSpans[i + 1].second)
            }

            lines.add(spanEnd.toFloat() to endX)
        } else {
            // With no gap-opening elements, the separator is one line across the full width.
            lines.add(startX to endX)
        }

        return lines
    }
}
