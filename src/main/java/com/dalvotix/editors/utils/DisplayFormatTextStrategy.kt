/*
 * Keeps the raw value in a DisplayTextProvider and swaps what the EditText shows by focus: the raw
 * text while focused, the provider's formatted text otherwise. User edits flow from onTextChanged
 * into the provider. Programmatic writes go through updateEditorText, which both the text setter
 * and onFocusChanged call.
 */
package com.dalvotix.editors.utils

import android.content.Context
import android.text.Editable
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.dalvotix.editors.DisplayTextProvider

class DisplayFormatTextStrategy(
    private val displayTextProvider: DisplayTextProvider,
    private val editor: EditText,
    textChangedCallback: ((text: CharSequence) -> Unit)? = null
) : TextStrategy {

    private var isFocused: Boolean = false
    override var textChangedCallback: ((text: CharSequence) -> Unit)? = textChangedCallback

    // Locked while the editor text is replaced programmatically, so onTextChanged ignores it
    private val locker: Locker = Locker()

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        super.beforeTextChanged(s, start, count, after)
    }

    override val canBeCleared: Boolean get() = !text.isNullOrEmpty()

    override var text: CharSequence?
        get() = displayTextProvider.text
        set(value) {
            // Null is stored as an empty string, then the editor is refreshed to show the value in
            // the form that matches the current focus.
            displayTextProvider.text = value?.toString() ?: ""
            updateEditorText()
        }
    override val displayText
        get() = displayTextProvider.formattedText

    override fun onFocusChanged(hasFocus: Boolean) {
        isFocused = hasFocus
        updateEditorText()
    }

    override fun updateEditorText() {
        // Locking here keeps the onTextChanged fired by setText from writing the formatted text
        // back into the provider as the raw value.
        locker.lock()
        if (isFocused) {
            val displayedTxt = displayTextProvider.text
            editor.setText(displayedTxt)
            // The cursor goes to the end of the raw text, e.g. position 4 for a four-character
            // value.
            editor.setSelection(displayedTxt.length)
            val imm = editor.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editor, 0)
        } else {
            // An empty raw value shows as empty rather than as whatever formattedText yields for
            // it.
            editor.setText(if (text.isNullOrEmpty()) "" else displayTextProvider.formattedText)
        }
        locker.unlock()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (s == null) return

        if (!locker.isLocked()) {
            displayTextProvider.text = s.toString()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // The callback receives the provider's raw text only while unfocused; while focused the
        // interface default runs instead.
        if (!isFocused) textChangedCallback?.let {
            text?.let(it)
        } else super.afterTextChanged(s)
    }
}
