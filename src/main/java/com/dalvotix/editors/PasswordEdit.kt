/*
 * Makes the text editor hide what is typed, through the password input type and the platform's
 * password transformation.
 */
package com.dalvotix.editors

import android.content.Context
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet

/**
 * A text editor whose characters are hidden.
 */
open class PasswordEdit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextEdit(context, attrs) {
    init {
        // The password variation is combined with the text class, as the platform's input types
        // expect.
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        editText.transformationMethod = PasswordTransformationMethod.getInstance()
    }
}
