package com.dalvotix.editors.dataForm.protocols

import android.view.View

/**
 * Adapts an editor view for the data form: its value, its focus and value changes, its display
 * format and read-only state.
 */
open class DXDataFormEditorItem(private var editorView: View?) {
    var isActive: Boolean = false

    private var listener: DXDataFormEditorItemListener? = null
    private var displayTextProvider: DXDataFormDisplayTextProvider? = null

    /**
     * The editor view; a Custom editor has none until its caller gives one.
     */
    var view: View
        get() = editorView!!
        set(value) {
            editorView = value
        }

    val value: Any?
        get() = null

    fun setValue(value: Any?) {}

    fun setEditorListener(listener: DXDataFormEditorItemListener) {
        this.listener = listener
    }

    fun setDisplayTextProvider(provider: DXDataFormDisplayTextProvider) {
        displayTextProvider = provider
    }

    fun configure() {}

    fun setReadOnly(isReadOnly: Boolean) {
        editorView?.isEnabled = !isReadOnly
    }
}
