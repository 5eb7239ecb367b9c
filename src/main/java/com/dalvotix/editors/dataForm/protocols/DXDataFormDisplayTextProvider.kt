/*
 * Abstract contract for an editor's display text, format and value-to-text conversion.
 */
package com.dalvotix.editors.dataForm.protocols

abstract class DXDataFormDisplayTextProvider {
    abstract val editorDisplayText: String
    abstract val actualDisplayFormat: String
    abstract fun getEditorDisplayTextFor(value: Any?): String
}
