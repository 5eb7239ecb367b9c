/*
 * A width and a height, both Ints, compared by value.
 */
package com.dalvotix.editors.utils

internal data class Size(val width: Int, val height: Int)
