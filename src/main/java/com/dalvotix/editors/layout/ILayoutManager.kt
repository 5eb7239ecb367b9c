package com.dalvotix.editors.layout

/**
 * Lets a caller flag that the layout must be recomputed.
 */
interface ILayoutManager {

    fun markDirty()
}
