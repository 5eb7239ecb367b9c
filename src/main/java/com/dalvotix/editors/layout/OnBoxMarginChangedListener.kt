package com.dalvotix.editors.layout

import android.graphics.Rect

/**
 * Told when the distances from an editor's edges to its box change.
 */
interface OnBoxMarginChangedListener {
    /**
     * Each Rect field holds the distance on that side, not a coordinate.
     */
    fun onChange(boxMargin: Rect)
}
