/*
 * Checks how Row and Column measure and place LayoutElements that wrap fixed-size TextViews.
 * Hidden elements take neither space nor spacing, padding adds to both sides, and a minimum size
 * can raise the result.
 */
package com.dalvotix.editors.layout

import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.dalvotix.editors.model.Thickness
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RowColumnTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * orderIndex defaults to 1000, so an element given 1001 is the later one in order.
     */
    private fun element(w: Int, h: Int, orderIndex: Int = 1000, visible: Boolean = true) = LayoutElement("e",
        TextView(context).apply {
            width = w
            height = h
            visibility = if (visible) View.VISIBLE else View.GONE
        }, orderIndex = orderIndex)

    @Test
    fun rowSpacesVisibleChildrenAndGivesTheLeftoverWidthToTheLaterOrder() {
        val a = element(30, 10)
        val hidden = element(50, 50, visible = false)
        val c = element(40, 20, orderIndex = 1001)
        // Padding 5 on each side adds 10 in all, and the spacing of 8 appears once because the
        // hidden child is skipped.
        val row = Row("row", listOf(a, hidden, c), padding = Thickness(5)).apply { itemSpacing = 8; minHeight = 50 }
        row.measure(200, 100)
        assertEquals(30 + 8 + 40 + 10, row.measuredWidth)
        // minHeight 50 wins over content of 20 + 10.
        assertEquals(50, row.measuredHeight)
        row.layout(0, 0, 200, 50)
        // c is placed at 5 + 30 + 8 = 43.
        assertEquals(listOf(5, 43), listOf(a.positionX, c.positionX))
        // All the leftover width, 152, goes to c because of its higher orderIndex.
        assertEquals(200 - 10 - 30 - 8, c.layoutWidth)
        // Centred vertically in the 40 inside the padding.
        assertEquals(listOf(20, 15), listOf(a.view.top, c.view.top))
        assertEquals(0, hidden.layoutWidth)
    }

    @Test
    fun rowMinimumWidthAndAllHiddenChildren() {
        // With every child hidden, the row is not visible, adds no spacing, and falls back to
        // minWidth.
        val row = Row("row", listOf(element(30, 10, visible = false))).apply { minWidth = 60; itemSpacing = 8 }
        row.measure(200, 100)
        assertEquals(false, row.isVisible)
        assertEquals(60, row.measuredWidth)
    }

    @Test
    fun columnStacksVisibleChildrenWithSpacingAndMinimumHeight() {
        val a = element(30, 10)
        val hidden = element(50, 50, visible = false)
        val c = element(40, 20)
        val column = Column("column", listOf(a, hidden, c), padding = Thickness(5)).apply { itemSpacing = 8 }
        column.measure(200, 100)
        assertEquals(10 + 8 + 20 + 10, column.measuredHeight)
        assertEquals(40 + 10, column.measuredWidth)
        // measuredHeight reflects the new minimum at once, with no new measure.
        column.minHeight = 60
        assertEquals(60, column.measuredHeight)
        column.layout(0, 0, 200, 60)
        // c's top is 5 + 10 + 8 = 23.
        assertEquals(listOf(5, 23), listOf(a.view.top, c.view.top))
        assertEquals(0, hidden.layoutHeight)
    }
}
