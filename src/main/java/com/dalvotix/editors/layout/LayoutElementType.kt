package com.dalvotix.editors.layout

/**
 * The parts of a text editor's layout.
 */
internal enum class LayoutElementType {
    /**
     * Used as keys for the layout elements a factory builds.
     */
    LABEL, LEADING_IMAGE, TRAILING_IMAGE, CLEAR_IMAGE, ERROR_IMAGE, ERROR_TEXT, HELPER_TEXT, SUFFIX, PREFIX, COUNTER
}
