package com.dalvotix.editors.utils

/**
 * Which text shows under an editor.
 */
internal enum class BottomTextState {
    /**
     * A single state, so only one bottom text applies at a time.
     */
    HELPER, ERROR
}
