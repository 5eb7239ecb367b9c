/*
 * Enumerates where up and down icons sit: start, end, or both.
 */
package com.dalvotix.editors

enum class UpDownIconAlignment {
    START, END, BOTH
}
