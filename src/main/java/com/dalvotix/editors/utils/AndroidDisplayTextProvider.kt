/*
 * Shows text through displayFormat as a format pattern, or returns the raw text when either one is
 * empty.
 */
package com.dalvotix.editors.utils

import com.dalvotix.editors.DisplayTextProvider

class AndroidDisplayTextProvider : DisplayTextProvider() {
    override val formattedText: String
        get() = if (displayFormat.isNotEmpty() && text.isNotEmpty()) {
            String.format(displayFormat, text)
        } else {
            text
        }
}
