package com.dalvotix.editors.dataForm.protocols

import android.content.Context

/**
 * Creates the editor a data form shows for a field of the given kind.
 */
abstract class DataFormEditorFactory {
    /**
     * For Custom, the returned item may have no view yet.
     */
    abstract fun create(context: Context, kind: EditorType, groupId: Int, editorId: Int): DXDataFormEditorItem
}
