/*
 * Uses the EditText's own content as both the value and the display text, and refreshes a popup
 * after edits. beforeTextChanged records whether the popup was showing, and afterTextChanged uses
 * that to decide whether to call updatePopup. Both steps are skipped while the shared Locker is
 * locked, so changes made under the lock leave the popup alone.
 */
package com.dalvotix.editors.utils

import android.text.Editable
import android.widget.EditText
import com.dalvotix.editors.utils.popupmanagers.PopupPresenter

class PopupTextStrategy(
    private val editor: EditText,
    private val popupManager: PopupPresenter,
    private val locker: Locker,
    override var textChangedCallback: ((text: CharSequence) -> Unit)?
) : TextStrategy {

    override fun onFocusChanged(hasFocus: Boolean) {
        super.onFocusChanged(hasFocus)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        super.onTextChanged(s, start, before, count)
    }

    override fun updateEditorText() {
        super.updateEditorText()
    }

    override val canBeCleared: Boolean get() = !text.isNullOrEmpty()

    override var text: CharSequence?
        get() = editor.text
        set(value) {
            editor.setText(value)
        }

    override val displayText: CharSequence?
        get() = editor.text

    var wasPopupOpened: Boolean = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        super.beforeTextChanged(s, start, count, after)
        if (!locker.isLocked())
            wasPopupOpened = popupManager.isPopupShowing()
    }

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)

        // Skip the update if the popup was open before the edit and has been closed since
        if (!locker.isLocked()) {
            // If the popup was closed before the edit, updatePopup runs; if it was open and is
            // still showing, it runs as well.
            if (!wasPopupOpened || popupManager.isPopupShowing()) popupManager.updatePopup()
        }
    }
}
