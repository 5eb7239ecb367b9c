/*
 * Holds one validation result: an error flag and its message text, both mutable.
 */
package com.dalvotix.editors.dataForm.protocols

open class DataFormValidationError {
    var hasError : Boolean = false
    var errorText: String = ""
}
