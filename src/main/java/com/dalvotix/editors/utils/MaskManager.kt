package com.dalvotix.editors.utils

import android.text.Editable
import android.widget.EditText

/**
 * Input masking for an EditText. The mask has a digit place '0', a letter place 'L', and
 * literal characters; a backslash makes the next character literal. The manager owns the text
 * (the characters entered, without the literals) and the display text (the mask applied).
 */
class MaskManager(private val editText: EditText, val mask: String) {
    var textChangedCallback: ((CharSequence) -> Unit)? = null

    private var entered = StringBuilder()

    fun isEmpty(): Boolean = entered.isEmpty()

    fun getText(): CharSequence? = entered.toString()

    fun setText(value: CharSequence?) {
        entered = StringBuilder(value ?: "")
        updateEditText()
    }

    fun getDisplayText(): CharSequence? = entered.toString()

    fun updateEditText() {}

    fun onFocusChanged(hasFocus: Boolean) {}

    fun afterTextChanged(s: Editable?) {}

    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
