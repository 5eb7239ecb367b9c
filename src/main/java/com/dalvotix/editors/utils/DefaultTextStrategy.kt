/*
 * Adapts an EditText to TextStrategy by reading and writing its text directly; displayText returns
 * the same editable text.
 */
package com.dalvotix.editors.utils

import android.text.TextUtils
import android.widget.EditText

internal class DefaultTextStrategy(
        private val editText: EditText,
        override var textChangedCallback: ((CharSequence) -> Unit)? = null) : TextStrategy {

    override val canBeCleared: Boolean
        get() {
            val text: CharSequence? = text
            return !(text == null || text.isEmpty())
        }

    override var text: CharSequence?
        get() = editText.text
        set(value) {
            // Skipping equal content avoids setText, which would replace the text and fire the
            // field's text watchers.
            if (TextUtils.equals(editText.text, value))
                return

            editText.setText(value)
        }

    override val displayText: CharSequence
        get() = editText.text
}
