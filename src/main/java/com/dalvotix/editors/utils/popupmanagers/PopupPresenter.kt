package com.dalvotix.editors.utils.popupmanagers

/**
 * Shows an editor's popup; handed in by the editor's caller.
 */
interface PopupPresenter {
    /**
     * Lets a text strategy skip refreshing a popup that is closed.
     */
    fun isPopupShowing(): Boolean
    fun updatePopup()
}
