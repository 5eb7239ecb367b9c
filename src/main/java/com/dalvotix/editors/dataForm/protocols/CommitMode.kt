/*
 * Three commit modes: on input, on focus loss, or manually.
 */
package com.dalvotix.editors.dataForm.protocols

enum class CommitMode {
    INPUT, LOST_FOCUS, MANUAL
}
