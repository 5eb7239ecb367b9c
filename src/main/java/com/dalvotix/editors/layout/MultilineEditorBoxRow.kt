/*
 * Measures a box row whose editor may span lines; with auto padding on, it measures first with the
 * editor in single-line mode, then in normal mode with auto padding off.
 */
package com.dalvotix.editors.layout

class MultilineEditorBoxRow(id: String,
                            children: MutableList<ILayoutElement>,
                            idealHeight: Int,
                            minVerticalPadding: Int,
                            private val editorView: EditorContentElement) :
        EditorBoxRow(id, children, idealHeight, minVerticalPadding) {
    override fun measure(width: Int, height: Int) {
        if (!isAutoPadding) {
            super.measure(width, height)
        } else {
            editorView.singleLineMode = true
            super.measure(width, height)
            editorView.singleLineMode = false
            isAutoPadding = false
            super.measure(width, height)
            // Restores the flag so the next measure repeats both passes.
            isAutoPadding = true
        }
    }
}
