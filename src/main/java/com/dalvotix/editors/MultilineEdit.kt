package com.dalvotix.editors

import android.content.Context
import android.text.InputType
import android.util.AttributeSet

/**
 * A text editor that wraps its text over as many lines as it needs.
 */
open class MultilineEdit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextEdit(context, attrs, true) {
    init {
        // The multi-line flag and isSingleLine false together let Enter add a line and long text
        // wrap.
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        editText.isSingleLine = false
    }
}
