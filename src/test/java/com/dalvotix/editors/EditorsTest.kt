/*
 * Runs each editor inside a Robolectric Activity with native graphics and checks its layout
 * geometry, its drawn pixels, the dialogs that pick its values, and its focus animation. show()
 * attaches the editor only once, lets the main looper run for 300 ms, then measures it at an exact
 * 480 px width with free height and lays it out at the origin. Tests call show() again after each
 * state change to lay the view out anew. draw() paints the view over white, so inked() can find
 * dark pixels inside a view's bounds, and find() picks the one view that carries a given text.
 */
package com.dalvotix.editors

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar
import java.util.Date

/** Each editor put in an Activity, laid out, drawn and used through its public API. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorsTest {
    /**
     * setup() takes the Activity through its lifecycle to resumed, and JUnit builds a new test
     * instance for each test, so no test shares this Activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun <T : EditBase> show(edit: T): T {
        // Later calls find the editor already attached, so they only idle the looper and measure
        // and lay out again.
        if (edit.parent == null) activity.setContentView(edit, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Advances the paused main looper's clock by 300 ms and runs what is posted in that
        // window, so pending transitions and animations have ended before the view is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The UNSPECIFIED height lets the editor choose its own height, which the next line uses
        // as the layout bottom.
        edit.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        edit.layout(0, 0, edit.measuredWidth, edit.measuredHeight)
        return edit
    }

    /**
     * The bitmap takes the view's current size, so the view must already be laid out; a zero width
     * or height makes createBitmap throw.
     */
    private fun draw(v: View) = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also {
        Canvas(it).apply { drawColor(Color.WHITE) }.let(v::draw)
    }

    /**
     * single() fails the test when no view, or more than one view, carries the text.
     */
    private fun EditBase.find(text: String): View =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single()


    /**
     * Checks every pixel of r and counts any pixel with a red channel below 128 as ink; on the
     * white background this is true only where something dark was drawn, and an empty rect gives
     * false.
     */
    private fun Bitmap.inked(r: Rect) = (r.left until r.right).any { x -> (r.top until r.bottom).any { y -> Color.red(getPixel(x, y)) < 128 } }

    @Test
    fun textEditShowsItsPartsAroundTheBox() {
        // Both border modes share every check except where the label sits and the gap cut into the
        // outline.
        for (mode in listOf(EditBase.BORDER_MODE_FILLED, EditBase.BORDER_MODE_OUTLINED)) {
            val edit = show(TextEdit(activity).apply { borderMode = mode; labelText = "Name"; text = "Hello"; helpText = "Help" })
            assertEquals("Hello", edit.text.toString())
            val box = edit.getBoxRect()
            val label = edit.find("Name")
            val e = edit.editText
            // The region inside the EditText's padding, where its text is drawn.
            val textArea = Rect(e.left + e.paddingLeft, e.top + e.paddingTop, e.right - e.paddingRight, e.bottom - e.paddingBottom)
            val helper = edit.find("Help")
            // "5" is the character count of "Hello", shown as a counter with no counter setting
            // made.
            val counter = edit.find("5")
            if (mode == EditBase.BORDER_MODE_FILLED)
                // Filled puts the label inside the box above the text; outlined makes the label
                // straddle the top border line.
                assertTrue(label.top >= box.top && label.bottom <= textArea.top)
            else
                assertTrue(label.top < box.top && label.bottom > box.top)
            assertTrue(box.contains(RectF(textArea)) && helper.top >= box.bottom)
            // The counter sits right of the helper and ends past 90% of the width, beyond 432 of
            // 480 px.
            assertTrue(counter.top >= box.bottom && counter.left > helper.right && counter.right > edit.width * 0.9)
            val bitmap = draw(edit)
            for (r in listOf(label, helper, counter).map { Rect(it.left, it.top, it.right, it.bottom) } + textArea)
                assertTrue(bitmap.inked(r))
            if (mode == EditBase.BORDER_MODE_OUTLINED) {
                // The top border is cut out behind the label.
                assertEquals(Color.WHITE, bitmap.getPixel(label.left - 2, box.top.toInt()))
                // At mid-width the top border is drawn; the 240 threshold also accepts a light
                // stroke.
                assertTrue(Color.red(bitmap.getPixel(edit.width / 2, box.top.toInt())) < 240)
            }
        }
    }

    @Test
    fun errorReplacesHelperAndBack() {
        // Setting errorText alone shows nothing; the error appears only once hasError is true.
        val edit = show(TextEdit(activity).apply { helpText = "Help"; errorText = "Wrong" })
        val helper = edit.find("Help")
        // The error icon is found among the editor's direct ImageView children, and none of them
        // shows before the error.
        val icons = (0 until edit.childCount).map { edit.getChildAt(it) }.filterIsInstance<ImageView>()
        assertTrue(icons.none { it.isShown })
        // show() runs the looper after each toggle, so the alpha check below sees the finished
        // transition.
        edit.hasError = true
        show(edit)
        val error = edit.find("Wrong")
        val icon = icons.single { it.isShown }
        assertTrue(!helper.isShown && error.top >= edit.getBoxRect().bottom && error.alpha == 1f)
        // The icon's top-left corner falls inside the box.
        assertTrue(edit.getBoxRect().contains(icon.left.toFloat(), icon.top.toFloat()))
        edit.hasError = false
        show(edit)
        assertTrue(helper.isShown && !error.isShown && !icon.isShown && helper.top >= edit.getBoxRect().bottom)
    }

    @Test
    fun multilineEditGrowsWithItsLines() {
        // A one-line box height is taken first, so the growth is measured against the same label
        // and padding.
        val edit = show(MultilineEdit(activity).apply { labelText = "Notes"; text = "one" })
        val oneLine = edit.getBoxRect().height()
        edit.text = "one\ntwo\nthree"
        show(edit)
        // Two extra lines must add two line heights, within 2 px to allow for rounding.
        assertEquals(oneLine + 2 * edit.editText.lineHeight, edit.getBoxRect().height(), 2f)
        assertEquals("one\ntwo\nthree", edit.text.toString())
    }

    @Test
    fun passwordCharactersAreHidden() {
        val edit = show(PasswordEdit(activity).apply { text = "secret" })
        assertEquals("secret", edit.text.toString())
        draw(edit)
        // The displayed layout text holds one bullet per character, six for "secret", while
        // edit.text above keeps the real value.
        assertEquals("\u2022".repeat(6), edit.editText.layout.text.toString())
    }

    @Test
    fun dateIsClampedFormattedAndPicked() {
        // Long.MAX_VALUE / 2 ms lies far past year 9999 and is clamped to its last day; the
        // expected text assumes the default formatter and locale.
        val edit = show(DateEdit(activity).apply { value = Date(Long.MAX_VALUE / 2) })
        assertEquals("Dec 31, 9999", edit.editText.text.toString())
        // Setting the formatter updates the shown text at once; month is zero-based as in
        // Calendar, so 11 is December.
        edit.dateTimeFormatter = object : DateTimeFormatter {
            override fun formatDate(value: Date, year: Int, month: Int, dayOfMonth: Int, hour: Int, minute: Int, second: Int) =
                "$year-$month-$dayOfMonth $hour:$minute:$second"
            override fun formatTime(value: Date) = ""
        }
        assertEquals("9999-11-31 23:59:59", edit.editText.text.toString())
        // Long.MIN_VALUE / 2 clamps to January 1 of year 1 at midnight, printed as 1-0-1 0:0:0.
        edit.value = Date(Long.MIN_VALUE / 2)
        assertEquals("1-0-1 0:0:0", edit.editText.text.toString())
        // The click opens a DatePickerDialog; updateDate(2020, 1, 29) is February 29 of a leap
        // year, and the positive button commits it.
        edit.editText.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(2020, 1, 29)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Runs the callbacks posted by the dialog's button before the value is read.
        shadowOf(Looper.getMainLooper()).idle()
        val picked = Calendar.getInstance().apply { time = edit.value!! }
        assertEquals(listOf(2020, 1, 29), listOf(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH)))
        // A picked date carries a time of midnight.
        assertEquals("2020-1-29 0:0:0", edit.editText.text.toString())
    }

    @Test
    fun timeIsPicked() {
        // Date(0) gives a starting value, so the picked time is applied to an existing date.
        val edit = show(TimeEdit(activity).apply { value = Date(0) })
        edit.editText.performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            updateTime(13, 45)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        shadowOf(Looper.getMainLooper()).idle()
        val picked = Calendar.getInstance().apply { time = edit.value!! }
        assertEquals(listOf(13, 45), listOf(picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE)))
        // 13:45 is shown in 12-hour form as 1:45 PM.
        assertEquals("1:45 PM", edit.editText.text.toString())
    }

    @Test
    fun focusAnimatesTheBox() {
        val edit = show(TextEdit(activity).apply { borderMode = EditBase.BORDER_MODE_OUTLINED; text = "x" })
        val x = edit.width / 2
        // One pixel below the box top is white while unfocused and lies inside the wider stroke
        // drawn once the editor is focused.
        val y = edit.getBoxRect().top.toInt() + 1
        assertEquals(Color.WHITE, draw(edit).getPixel(x, y))
        edit.editText.requestFocus()
        // Just after focus the box still has its old stroke; the animation takes it to the wider blue one.
        assertEquals(Color.WHITE, draw(edit).getPixel(x, y))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // After the 300 ms idle the animation has ended, and the pixel matches the focused stroke
        // colour exactly.
        assertEquals(Color.rgb(25, 118, 210), draw(edit).getPixel(x, y))
    }
}
