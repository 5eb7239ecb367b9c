package com.dalvotix.editors

import android.content.Context
import android.util.TypedValue

/**
 * Caps the value at max; a max of 0 or less is no bound.
 */
internal fun Int.coerceAtMostDX(max: Int): Int = if (max > 0) coerceAtMost(max) else this

/**
 * Raises the value to min; a min of 0 or less is no bound.
 */
internal fun Int.coerceAtLeastDX(min: Int): Int = if (min > 0) coerceAtLeast(min) else this

/**
 * Converts density-independent pixels to pixels.
 */
internal fun Number.convertToPx(context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, toFloat(), context.resources.displayMetrics)
