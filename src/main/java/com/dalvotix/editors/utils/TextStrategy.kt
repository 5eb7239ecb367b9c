package com.dalvotix.editors.utils

import android.text.Editable
import android.text.TextWatcher

/**
 * How an editor keeps its text: the editor installs it as its EditText's watcher, passes focus
 * changes to it and reads text and displayText through it.
 */
interface TextStrategy : TextWatcher {
    var textChangedCallback: ((CharSequence) -> Unit)?
    val canBeCleared: Boolean
    var text: CharSequence?
    val displayText: CharSequence?

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Empty defaults let a strategy override only the hooks it uses.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Hands the strategy's text to the callback.
     */
    override fun afterTextChanged(s: Editable?) {
        // A null text skips the callback, so the callback only ever gets a CharSequence.
        text?.let { textChangedCallback?.invoke(it) }
    }

    fun onFocusChanged(hasFocus: Boolean) {}

    fun updateEditorText() {}
}
