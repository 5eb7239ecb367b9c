package com.dalvotix.editors.dataForm.protocols

/**
 * Where a data form editor's label sits: beside it (LEFT, RIGHT) or above it (TOP).
 */
enum class EditorLabelPosition {
    /**
     * LEFT is the default of DataFormEditorInfo.labelPositionProperty.
     */
    LEFT, RIGHT, TOP
}
