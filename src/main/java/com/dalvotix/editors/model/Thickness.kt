package com.dalvotix.editors.model

/**
 * Space around the four sides of an element, in pixels.
 */
data class Thickness(var start: Int = 0, var top: Int = 0, var end: Int = 0, var bottom: Int = 0) {

    /**
     * Thickness(4) equals Thickness(4, 4, 4, 4).
     */
    constructor(all: Int) : this(all, all, all, all)

    /**
     * Thickness(3, 0, 5, 0) gives 8.
     */
    val horizontal: Int
        get() = start + end

    val vertical: Int
        get() = top + bottom

    /**
     * Gives all four sides the same value, in place.
     */
    fun set(all: Int) {
        start = all
        top = all
        end = all
        bottom = all
    }
}
