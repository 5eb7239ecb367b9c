/*
 * Holds an editor's info together with its group id and index.
 */
package com.dalvotix.editors.dataForm

import com.dalvotix.editors.dataForm.protocols.DataFormEditorInfo

internal data class EditorPositionInfo(val info: DataFormEditorInfo, val groupId: Int, val editorIndex: Int)
