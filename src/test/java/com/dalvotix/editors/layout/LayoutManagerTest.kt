/*
 * Builds a LayoutManager from plain TextViews with fixed pixel sizes, then checks each element's
 * bounds as numbers in both border modes. layOut() fills the editor, label, helper and counter
 * slots and leaves the other seven hidden. It measures at exactly 300 px wide with free height,
 * then lays out at the measured height, which moves and pads the given views.
 */
package com.dalvotix.editors.layout

import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.dalvotix.editors.EditBase
import com.dalvotix.editors.layout.factories.TexEditLayoutElementsFactory
import com.dalvotix.editors.style.TextEditStyle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The width and height setters fix each TextView's size in pixels, and hidden views are GONE.
     */
    private fun text(w: Int, h: Int, visible: Boolean = true) = TextView(context).apply {
        width = w
        height = h
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    private val editor = text(200, 20)
    private val label = text(50, 16)
    private val helper = text(80, 12)
    private val counter = text(10, 12)

    /**
     * Set by layOut() and read afterwards for the outlined label's measurements.
     */
    private lateinit var factory: TexEditLayoutElementsFactory

    private fun layOut(borderMode: Int): LayoutManager {
        // A new hidden view is made for each slot, so no two slots share a view.
        val hidden = { text(0, 0, false) }
        factory = TexEditLayoutElementsFactory(editor, label, hidden(), hidden(), hidden(), hidden(), helper,
            hidden(), hidden(), hidden(), counter)
        val manager = LayoutManager(factory, TextEditStyle(1f, borderMode))
        manager.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), 0, 0)
        manager.layout(0, 0, 300, manager.height)
        return manager
    }

    @Test
    fun filledModePutsLabelInsideTheBoxAndBottomTextsBelowIt() {
        val manager = layOut(EditBase.BORDER_MODE_FILLED)
        // Label 16 + editor 20 centred in the ideal 56 box: 10 above and below; bottom row 4 + 12.
        assertEquals(72, manager.height)
        assertEquals(android.graphics.RectF(0f, 0f, 300f, 56f), manager.borderBounds)
        // The label starts 12 px in, is 50 by 16, and has its top at 10.
        assertEquals(listOf(12, 10, 62, 26), listOf(label.left, label.top, label.right, label.bottom))
        // The editor fills the box, its text area given as padding.
        assertEquals(listOf(0, 0, 300, 56), listOf(editor.left, editor.top, editor.right, editor.bottom))
        // A top padding of 26, equal to the label's bottom, starts the text below the label.
        assertEquals(listOf(12, 26, 12, 10), listOf(editor.paddingLeft, editor.paddingTop, editor.paddingRight, editor.paddingBottom))
        // The helper sits at 60, a 4 px gap below the 56 px box.
        assertEquals(listOf(12, 60), listOf(helper.left, helper.top))
        // The counter, 10 px wide, ends at 288, that is 300 minus 12.
        assertEquals(listOf(278, 60, 288), listOf(counter.left, counter.top, counter.right))
    }

    @Test
    fun outlinedModePutsLabelOnTheTopBorder() {
        val manager = layOut(EditBase.BORDER_MODE_OUTLINED)
        // Half the label's height counts: the box starts at its middle.
        assertEquals(80, manager.height)
        // The box starts at 8, half of the 16 px label.
        assertEquals(android.graphics.RectF(0f, 8f, 300f, 64f), manager.borderBounds)
        assertEquals(listOf(12, 0, 62, 16), listOf(label.left, label.top, label.right, label.bottom))
        assertEquals(16, factory.outlinedLabel.layoutHeight)
        // The cut-out runs from 8 to 66, 4 px either side of the label's 12 to 62, and covers only
        // the label's top half, 0 to 8.
        assertEquals(android.graphics.RectF(8f, 0f, 66f, 8f), manager.labelBounds)
        // (56 - 20) / 2 = 18 centres the 20 px editor in the box.
        assertEquals(listOf(12, 18, 12, 18), listOf(editor.paddingLeft, editor.paddingTop, editor.paddingRight, editor.paddingBottom))
        assertEquals(68, helper.top)
    }
}
