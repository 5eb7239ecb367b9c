/*
 * Mutable error flag, error text, help text and bottom-line reservation.
 */
package com.dalvotix.editors.dataForm.protocols

interface DXErrorSupport {
    var hasError: Boolean
    var errorText: String
    var reserveBottomTextLine: Boolean
    var helpText:String
}
