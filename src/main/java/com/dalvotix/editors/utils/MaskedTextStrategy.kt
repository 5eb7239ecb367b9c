/*
 * Forwards the TextStrategy members, apart from beforeTextChanged, to a MaskManager, so text,
 * display text, clearability, focus handling and watcher events all come from the manager's state.
 * The callback property holds nothing itself: it reads and writes manager.textChangedCallback.
 */
package com.dalvotix.editors.utils

import android.text.Editable

class MaskedTextStrategy(
    private val manager: MaskManager,
    textChangedCallback: ((text: CharSequence) -> Unit)? = null
) : TextStrategy {

    override var textChangedCallback: ((text: CharSequence) -> Unit)?
        get() = manager.textChangedCallback
        set(value) { manager.textChangedCallback = value }

    /**
     * The property has no backing field, so without this assignment the constructor's callback
     * would never reach the manager.
     */
    init {
        this.textChangedCallback = textChangedCallback
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
        super.beforeTextChanged(s, start, count, after)

    override val canBeCleared: Boolean get() = !manager.isEmpty()

    override var text: CharSequence?
        get() = manager.getText()
        set(value) {
            manager.setText(value)
        }
    override val displayText: CharSequence?
        get() = manager.getDisplayText()

    override fun updateEditorText() {
        manager.updateEditText()
    }

    override fun onFocusChanged(hasFocus: Boolean) =
        manager.onFocusChanged(hasFocus)

    override fun afterTextChanged(s: Editable?) {
        manager.afterTextChanged(s)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
        manager.onTextChanged(s, start, before, count)
}
