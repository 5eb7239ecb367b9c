package com.dalvotix.editors.dataForm

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dalvotix.editors.EditBase
import com.dalvotix.editors.dataForm.protocols.DXDataFormDataProviderImpl
import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.dataForm.protocols.DataFormEditorInfo
import com.dalvotix.editors.dataForm.protocols.EditorLabelPosition
import com.dalvotix.editors.dataForm.protocols.EditorType
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DataFormViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * The sample form: a "Contacts" group with 10 editors and 6 separators, which the tests index
     * into.
     */
    private val provider = DXDataFormDataProviderImpl(activity)

    // A 1080x1920 phone screen, at the density of 1 that Robolectric runs with.
    private fun layout(form: DataFormView) {
        // AT_MOST lets the form take its content height up to the screen's 1920.
        form.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.AT_MOST))
        form.layout(0, 0, 1080, form.measuredHeight)
    }

    private fun form() = DataFormView(activity, provider).also {
        activity.setContentView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        layout(it)
    }

    /**
     * All direct children, including the header and the separators.
     */
    private fun DataFormView.views() = (0 until childCount).map { getChildAt(it) }
    private fun DataFormView.separators() = views().filterIsInstance<SeparatorView>()

    @Test
    fun sampleFormRowsLabelsAndWidths() {
        val form = form()
        val e = form.editors.map { it.editorView }
        val l = form.editors.map { it.labelView }
        assertTrue(form.views().any { it is TextView && it.text == "Contacts" })
        assertEquals(10, e.size)
        assertEquals(6, form.separators().size)
        // Editor 1's label is left of it, 4's right of it, 3's above it; 2's is its icon.
        assertTrue(l[0]!!.right < e[0].left && l[3]!!.left > e[3].right && l[2]!!.bottom <= e[2].top)
        assertTrue((l[1] as ImageView).drawable != null)
        // 3 and 4 split the 1000 px row into halves of 500, each with 20 px padding on both sides.
        assertEquals(460, e[2].width)
        // The row starts at 40, so the second half begins at 540; 20 px padding gives 560.
        assertEquals(560, e[3].left)
        assertEquals(200, e[7].width)
        // 7 crosses the separator under its first row; 8 and 9 sit beside it in the second.
        val (under7, under8) = form.separators().drop(4).map { it.top }
        assertTrue(e[6].top < under7 && under7 < e[6].bottom)
        for (i in 7..8) assertTrue(e[i].top > under7 && e[i].bottom < under8 && e[i].left > e[i - 1].right)
    }

    // At a density above 1, so gaps in pixels are not taken for dip.
    @Test
    @Config(qualifiers = "xhdpi")
    fun separatorIsBrokenUnderTheMultiRowEditor() {
        val form = form()
        val bitmap = Bitmap.createBitmap(1080, form.height, Bitmap.Config.ARGB_8888)
        form.draw(Canvas(bitmap))
        val e7 = form.editors[6].editorView
        val x7 = (e7.left + e7.right) / 2
        val (above7, under7, under8) = form.separators().drop(3).map { it.top }
        // The sample's separators are drawn in green.
        assertEquals(Color.GREEN, bitmap.getPixel(x7, above7))
        // Under editor 7 the separator is broken.
        assertNotEquals(Color.GREEN, bitmap.getPixel(x7, under7))
        // 30 px right of editor 7 the line is drawn again.
        assertEquals(Color.GREEN, bitmap.getPixel(e7.right + 30, under7))
        assertEquals(Color.GREEN, bitmap.getPixel(1000, under7))
        assertEquals(Color.GREEN, bitmap.getPixel(x7, under8))
    }

    // The rows' layout at a phone's density, where the sample's labels and editors differ in height.
    private fun DataFormEditorViewModel.boxMiddle() =
        editorView.top + editor.top + ((editor as? EditBase)?.getBoxRect()?.centerY()?.toInt() ?: (editor.height / 2))

    @Test
    @Config(qualifiers = "xhdpi")
    fun labelBesideItsEditorMeetsTheBoxMiddle() {
        val form = form()
        for (i in listOf(0, 1, 3, 6, 7, 9)) {
            val label = form.editors[i].labelView!!
            assertEquals(form.editors[i].boxMiddle().toFloat(), (label.top + label.bottom) / 2f, 2f)
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun rowEndsAboveTheSeparatorUnderIt() {
        val form = form()
        val separators = form.separators().map { it.top }
        // Editor 7 spans two rows, so it crosses the separator under its first one.
        for (view in form.editors.filterIndexed { i, _ -> i != 6 }.flatMap { listOfNotNull(it.editorView, it.labelView) })
            assertTrue(separators.none { view.top < it && it < view.bottom })
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun fixedEditorsLabelStaysInTheRowBesideAStarEditor() {
        // Replaces the first group's editors with a star-width date and a star editor fixed at
        // 160.
        provider.views[0] = mutableListOf(
            DataFormEditorInfo("d", "d", 1, "help", DXSize.Star(), type = EditorType.Date,
                labelPositionProperty = EditorLabelPosition.TOP, label = "Birthday"),
            DataFormEditorInfo("a", "a", 1, "help", DXSize.Star(), DXSize.Fixed(160),
                labelPositionProperty = EditorLabelPosition.RIGHT, label = "Age"))
        val form = form()
        val (date, age) = form.editors.map { it.editorView }
        assertEquals(160, age.width)
        // The fixed editor starts exactly where the star one ends.
        assertEquals(date.right, age.left)
        // The row ends at 1040, inside the group's padding, and the label has 20 px padding.
        assertEquals(1020, form.editors[1].labelView!!.right)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun itemWithNoWidthLeavesTheRowsBaseline() {
        val form = form()
        // Editor 9 gets no width in row 6, so editor 8's label sits at the row's top, inside the
        // item's and the label's padding of 20 px each.
        assertEquals(0, form.editors[8].editorView.width)
        // 40 is the item's 20 px padding plus the label's 20 px.
        assertEquals(form.separators()[4].bottom + 40, form.editors[7].labelView!!.top)
    }

    @Test
    fun separatorBrokenOnceForARootAndItsBreakingNode() {
        val (under7, under8) = form().separators().drop(4)
        val node = under8.multiLineElements.single() as DataFormMultiRowEditorItemNode
        // under8's node now also breaks a separator; joined with under7's elements, the break must
        // be drawn once.
        node.breakSeparator = true
        val separator = SeparatorView(activity, under7.multiLineElements + node, under7.separatorThickness, under7.color)
        separator.layout(0, 0, under7.width, under7.height)
        fun pixels(view: View) = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).let { bitmap ->
            view.draw(Canvas(bitmap))
            IntArray(view.width * view.height).also { bitmap.getPixels(it, 0, view.width, 0, 0, view.width, view.height) }
        }
        assertArrayEquals(pixels(under7), pixels(separator))
    }

    // Without horizontal fill the editor's view is measured at most as wide as the editor is given.
    @Test
    fun editorWithoutFillWrapsItsViewToTheGivenWidth() {
        val text = TextView(activity).apply { text = "a label long enough to wrap at two hundred pixels" }
        val editor = DataFormEditor("e", FrameLayout(activity).apply { addView(text) }, text)
        editor.measure(200, 1000)
        assertEquals(200, editor.measuredWidth)
        // The text wraps to more than one line within the 200 px.
        assertTrue(text.measuredWidth <= 200 && text.lineCount > 1)
    }

    @Test
    fun collapsableHeaderHidesAndShowsRows() {
        // Set before building, so the header is made clickable.
        provider.getGroup(0).isCollapsable = true
        val form = form()
        val header = form.views().first { it is TextView && it.text == "Contacts" }
        val height = form.height
        header.performClick()
        layout(form)
        assertTrue(form.editors.all { it.editorView.visibility == View.GONE })
        assertTrue(form.separators().all { it.visibility == View.GONE })
        // Only the header's height is left.
        assertTrue(form.height < 150)
        header.performClick()
        layout(form)
        assertTrue(form.editors.all { it.editorView.visibility == View.VISIBLE })
        // Expanding restores exactly the height from before.
        assertEquals(height, form.height)
    }
}
