package com.dalvotix.editors.dataForm.protocols

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import com.dalvotix.editors.DateEdit
import com.dalvotix.editors.TextEdit
import java.util.Date

/**
 * Adapts an editor view for the data form: its value, its focus and value changes, its display
 * format and read-only state. The value is a TextEdit's text as a String, a DateEdit's (or
 * TimeEdit's) Date, or a CompoundButton's (Switch's) checked state; other views have none.
 */
open class DXDataFormEditorItem(private var editorView: View?) {
    /**
     * Set on focus gain only and cleared from outside, so it is still true when the focus-loss
     * callback runs.
     */
    var isActive: Boolean = false

    private var listener: DXDataFormEditorItemListener? = null
    private var displayTextProvider: DXDataFormDisplayTextProvider? = null

    // Set while the item itself changes the editor, so that change is not reported as an edit.
    private var isUpdating = false
    private var hasFocus = false

    // A TextEdit's focus sits on its inner EditText, so focus is watched for the whole window and
    // the view counts as focused while it or a descendant has focus.
    private val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { _, _ ->
        val v = editorView ?: return@OnGlobalFocusChangeListener
        val focused = v.hasFocus()
        // The global listener fires for every focus move in the window; only a change in this
        // view's own state is passed on.
        if (focused == hasFocus) return@OnGlobalFocusChangeListener
        hasFocus = focused
        // Only gaining focus activates; the listener deactivates, so losing focus can commit.
        if (focused) isActive = true
        listener?.onFocusChanged(v, focused)
    }

    /**
     * The editor view; a Custom editor has none until its caller gives one.
     */
    var view: View
        get() = editorView!!
        set(value) {
            editorView = value
            // With no listener yet, the view is hooked later by setEditorListener.
            if (listener != null) hookView(value)
        }

    val value: Any?
        get() = when (val v = editorView) {
            is TextEdit -> v.text?.toString()
            is DateEdit -> v.value
            is CompoundButton -> v.isChecked
            else -> null
        }

    /**
     * Runs inside update, so the editor's own change callback is not reported as an edit. Null
     * empties a TextEdit and unchecks a switch; anything but a Date clears a DateEdit.
     */
    fun setValue(value: Any?) = update {
        when (val v = editorView) {
            is TextEdit -> v.text = value?.toString() ?: ""
            is DateEdit -> v.value = value as? Date
            is CompoundButton -> v.isChecked = value == true
            else -> {}
        }
    }

    fun setEditorListener(listener: DXDataFormEditorItemListener) {
        this.listener = listener
        editorView?.let { hookView(it) }
    }

    fun setDisplayTextProvider(provider: DXDataFormDisplayTextProvider) {
        displayTextProvider = provider
        configure()
    }

    /**
     * Applies the provider's display format; a TextEdit keeps its own format when the provider
     * gives none.
     */
    fun configure() {
        val format = displayTextProvider?.actualDisplayFormat
        val edit = editorView as? TextEdit ?: return
        // Runs inside update, so any change callback the new format triggers is not reported as an
        // edit.
        if (!format.isNullOrEmpty() && format != edit.displayFormat) update { edit.displayFormat = format }
    }

    fun setReadOnly(isReadOnly: Boolean) {
        editorView?.let { setEnabled(it, !isReadOnly) }
    }

    private fun hookView(v: View) {
        // Removed first, so hooking the same view again does not add a second focus listener.
        v.viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
        v.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
        // Each assignment replaces the view's earlier callback; other view kinds report no value
        // changes.
        when (v) {
            is TextEdit -> v.textChangedCallback = { valueChanged(v, it.toString()) }
            is DateEdit -> v.valueChangedListener = { valueChanged(v, it) }
            is CompoundButton -> v.setOnCheckedChangeListener { _, checked -> valueChanged(v, checked) }
        }
    }

    private fun valueChanged(v: View, value: Any?) {
        if (!isUpdating) listener?.onValueChanged(v, value)
    }

    private fun update(action: () -> Unit) {
        isUpdating = true
        try {
            action()
        } finally {
            isUpdating = false
        }
    }

    // Disables the children too, so no inner view of a read-only editor takes input.
    private fun setEnabled(v: View, enabled: Boolean) {
        v.isEnabled = enabled
        if (v is ViewGroup) for (i in 0 until v.childCount) setEnabled(v.getChildAt(i), enabled)
    }
}
