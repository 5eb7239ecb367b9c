package com.dalvotix.editors

/**
 * Holds an editor's raw text and display format, and gives the text formatted for display.
 */
abstract class DisplayTextProvider {
    var text: String = ""
    var displayFormat: String = ""
    /**
     * text and displayFormat both start empty; a subclass derives this value from them.
     */
    abstract val formattedText: String
}
