/*
 * Checks how DataFormView loads editors from a data provider and posts their values back under
 * each commit mode, under validation and for a read-only editor. The Provider keeps the values in
 * a map keyed by editor id, and postValue writes into that map, so each test changes an editor and
 * then reads the map to see whether and when a value was posted. Validation rejects the string
 * "bad" and false, and the tests show a rejected value never reaches the map.
 */
package com.dalvotix.editors.dataForm

import android.app.Activity
import android.view.View
import android.widget.Switch
import com.dalvotix.editors.TextEdit
import com.dalvotix.editors.dataForm.protocols.CommitMode
import com.dalvotix.editors.dataForm.protocols.DXDataFormDataProvider
import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.dataForm.protocols.DataFormEditorInfo
import com.dalvotix.editors.dataForm.protocols.DataFormValidationError
import com.dalvotix.editors.dataForm.protocols.EditorType
import com.dalvotix.editors.dataForm.protocols.ExpanderInfo
import com.dalvotix.editors.model.Thickness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataFormBindingTest {
    // One editor per row: text editors committing on INPUT, LOST_FOCUS and MANUAL, a Switch, a
    // read-only text editor. It keeps posted values and rejects "bad" and false.
    private class Provider : DXDataFormDataProvider() {
        /**
         * Keys are editor ids 0 to 4, the same as the positions in infos; the single group makes
         * groupId unused.
         */
        val values = mutableMapOf<Int, Any?>(0 to "a", 1 to "b", 2 to "c", 3 to true, 4 to "e")
        /**
         * Each info takes its commit mode by position; index 3 is the Switch and index 4 the
         * read-only editor.
         */
        val infos = listOf(CommitMode.INPUT, CommitMode.LOST_FOCUS, CommitMode.MANUAL, CommitMode.INPUT, CommitMode.INPUT)
            .mapIndexed { i, mode ->
                DataFormEditorInfo("f$i", "f$i", i, "help", DXSize.Auto(), type = if (i == 3) EditorType.Switch else EditorType.Text,
                    isReadOnly = i == 4).apply { commitMode = mode }
            }
        override val groups = listOf(ExpanderInfo("G", 0, 1, false, Thickness(), "g", 0, 0, 0, Thickness()))
        override fun getGroup(groupId: Int) = groups[groupId]
        override fun isLastElementInLine(groupId: Int, editorId: Int) = true
        override fun getEditor(groupId: Int, editorId: Int) = infos[editorId]
        override fun getEditors(groupId: Int) = infos
        override fun getEditorDisplayText(groupId: Int, editorId: Int, value: Any?) = "$value"
        /**
         * validate and preValidate share check, so both give the same answer for the same value.
         */
        override fun validate(value: Any?, groupId: Int, editorId: Int) = check(value)
        override fun preValidate(value: Any?, groupId: Int, editorId: Int) = check(value)
        /**
         * postValidate never reports an error.
         */
        override fun postValidate(groupId: Int, editorId: Int) = DataFormValidationError()
        override fun getPickerDataSource(groupId: Int, editorId: Int) = mutableListOf<Any>()
        override fun getEditorDisplayFormat(groupId: Int, editorId: Int) = ""
        override fun getEditorDisplayText(groupId: Int, editorId: Int) = ""
        /**
         * The form reads its shown values from the same map that postValue writes.
         */
        override fun getSourcePropertyValue(groupId: Int, editorId: Int) = values[editorId]
        override fun postValue(value: Any?, groupId: Int, editorId: Int) { values[editorId] = value }
        override fun isSourceUpdated(groupId: Int, editorId: Int) = false
        /**
         * A new error object is built on each call; errorText is set every time, and hasError
         * alone decides whether it counts.
         */
        private fun check(value: Any?) = DataFormValidationError().apply {
            hasError = value == "bad" || value == false
            errorText = "rejected"
        }
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val provider = Provider()
    /**
     * The form is attached to the Activity so its editors can take focus.
     */
    private val form = DataFormView(activity, provider).also { activity.setContentView(it) }
    /**
     * The cast holds for ids 0, 1, 2 and 4; id 3 is a Switch.
     */
    private fun edit(i: Int) = form.editors[i].editor as TextEdit

    @Test
    fun inputCommitsAtOnce() {
        assertEquals(listOf("a", "b", "c"), (0..2).map { edit(it).text.toString() })
        assertTrue((form.editors[3].editor as Switch).isChecked)
        // An INPUT editor posts even when its text is set from code.
        edit(0).text = "x"
        assertEquals("x", provider.values[0])
    }

    @Test
    fun lostFocusCommitsWhenFocusLeaves() {
        // A LOST_FOCUS editor holds the new text until focus moves to another editor.
        edit(1).requestFocus()
        edit(1).text = "y"
        assertEquals("b", provider.values[1])
        edit(2).requestFocus()
        assertEquals("y", provider.values[1])
    }

    @Test
    fun manualCommitsOnlyOnTheFormsCommit() {
        // For MANUAL, neither the text change nor gaining and losing focus posts; only
        // form.commit() does, and it returns true here because every value is valid.
        edit(2).text = "z"
        edit(2).requestFocus()
        edit(1).requestFocus()
        assertEquals("c", provider.values[2])
        assertTrue(form.commit())
        assertEquals("z", provider.values[2])
    }

    @Test
    fun rejectedTextShowsTheErrorInTheEditorUntilValid() {
        // The rejected text stays in the editor with its error shown, the map keeps "a", and
        // validate() and commit() fail until valid text replaces it.
        edit(0).text = "bad"
        assertEquals("a", provider.values[0])
        assertTrue(edit(0).hasError)
        assertEquals("rejected", edit(0).errorText)
        assertFalse(form.validate())
        assertFalse(form.commit())
        edit(0).text = "ok"
        assertFalse(edit(0).hasError)
        assertTrue(form.validate())
    }

    @Test
    fun rejectedSwitchShowsTheFormsErrorInPlaceOfItsHelper() {
        // The Switch shows errors in the form's helper and error views for its row, swapping one
        // for the other.
        val vm = form.editors[3]
        assertEquals(View.VISIBLE, vm.helperView!!.visibility)
        (vm.editor as Switch).isChecked = false
        // Unchecking gives false, which is rejected, so the map keeps true.
        assertEquals(true, provider.values[3])
        assertEquals("rejected", vm.errorView!!.text.toString())
        assertEquals(View.VISIBLE, vm.errorView!!.visibility)
        assertEquals(View.GONE, vm.helperView!!.visibility)
        (vm.editor as Switch).isChecked = true
        assertEquals(View.GONE, vm.errorView!!.visibility)
        assertEquals(View.VISIBLE, vm.helperView!!.visibility)
    }

    @Test
    fun readOnlyEditorPostsNothing() {
        // The read-only editor's text can still be set from code, but commit() posts nothing for
        // it.
        edit(4).text = "r"
        assertTrue(form.commit())
        assertEquals("e", provider.values[4])
    }
}
