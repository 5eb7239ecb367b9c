/*
 * Checks the text strategies that stand between TextEdit's public text and its inner EditText.
 * Each test gets a fresh Activity and TextEdit, with et as the inner field. Text is typed or
 * appended through et or set through edit.text, then the test checks what the field shows, what
 * edit.text returns, and which callbacks or popup refreshes ran.
 */
package com.dalvotix.editors

import android.app.Activity
import com.dalvotix.editors.utils.Locker
import com.dalvotix.editors.utils.MaskManager
import com.dalvotix.editors.utils.MaskedTextStrategy
import com.dalvotix.editors.utils.PopupTextStrategy
import com.dalvotix.editors.utils.popupmanagers.PopupPresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextStrategiesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val edit = TextEdit(activity).also { activity.setContentView(it) }
    private val et = edit.editText

    @Test
    fun defaultStrategyKeepsTextAndCallsBack() {
        var got = ""
        // The callback runs even when the text is set from code, not only when it is typed.
        edit.textChangedCallback = { got = it.toString() }
        edit.text = "abc"
        assertEquals("abc", edit.text.toString())
        assertEquals("abc", got)
    }

    @Test
    fun displayFormatShowsFormattedTextWhileUnfocused() {
        // %s takes the raw text; the formatted form shows only while the field is unfocused, and
        // edit.text stays raw throughout.
        edit.displayFormat = "%s kg"
        edit.text = "5"
        assertEquals("5 kg", et.text.toString())
        et.requestFocus()
        assertEquals("5", et.text.toString())
        assertEquals("5", edit.text.toString())
    }

    @Test
    fun maskFormatsTypingAndRefusesLetterInDigitPlace() {
        // Each 0 in the mask accepts only a digit, and the literal characters are put in by the
        // mask.
        edit.textStrategy = MaskedTextStrategy(MaskManager(et, "(000) 000-0000"))
        et.requestFocus()
        // Inserting at the cursor, as typing does, lets the cursor move past the literals; the a
        // is refused, so ten digits fill the mask.
        for (c in "555a1234567") et.text.insert(et.selectionStart, c.toString())
        assertEquals("(555) 123-4567", et.text.toString())
        assertEquals("5551234567", edit.text.toString())
    }

    @Test
    fun popupRefreshesUnlessClosedByEditOrLocked() {
        val popup = object : PopupPresenter {
            var showing = true
            var updates = 0
            override fun isPopupShowing() = showing
            override fun updatePopup() { updates++ }
        }
        val locker = Locker()
        // The edit closes the popup: the callback runs before the popup check
        edit.textStrategy = PopupTextStrategy(et, popup, locker) { popup.showing = false }
        // This append finds the popup showing and the callback closes it, so no refresh follows.
        et.append("a")
        assertEquals(0, popup.updates)
        // With the popup already closed before this edit, one refresh follows.
        et.append("b")
        assertEquals(1, popup.updates)
        // While the Locker is locked, edits give no refresh.
        locker.lock()
        et.append("c")
        assertEquals(1, popup.updates)
    }
}
