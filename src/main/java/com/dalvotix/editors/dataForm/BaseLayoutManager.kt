/*
 * Measures and positions one root layout element for a hosting Android view, and reports whether
 * any work was done. measure first turns the parent's MeasureSpecs into a size for the content,
 * replacing an unspecified dimension with the largest size a spec can hold. It then measures the
 * content and derives its own width and height from the layout params and minimums. layout places
 * the content at the origin with the given span. A dirty flag, raised by markDirty or by a change
 * of viewport size, decides whether either call does its work.
 */
package com.dalvotix.editors.dataForm

import android.view.View.MeasureSpec
import android.view.ViewGroup

import com.dalvotix.editors.layout.ILayoutElement
import com.dalvotix.editors.layout.ILayoutManager
import com.dalvotix.editors.utils.Size

import kotlin.math.max

class BaseLayoutManager(protected val content: ILayoutElement) : ILayoutManager {
    var height: Int = 0
        private set

    var width: Int = 0
        private set

    /**
     * Count of low bits that hold the size in an Android MeasureSpec; the mode sits in the two
     * bits above them.
     */
    private val MODE_SHIFT: Int = 30
    /**
     * While set, measure and layout both do their work and return true.
     */
    private var dirty: Boolean = true
    private var viewportWidth: Int = 0
    private var viewportHeight: Int = 0

    override fun markDirty() {
        dirty = true
    }

    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int, layoutParams: ViewGroup.LayoutParams,
                minWidth: Int, minHeight: Int): Boolean {
        // Runs before the dirty check because a new viewport size sets the flag here.
        val size = calculateSize(widthMeasureSpec, heightMeasureSpec)

        if(!dirty) {
            return false
        }

        content.measure(size.width, size.height)

        width = calculateWidth(widthMeasureSpec, layoutParams, minWidth)
        height = calculateHeight(heightMeasureSpec, layoutParams, minHeight)

        return true
    }

    private fun calculateSize(widthMeasureSpec: Int, heightMeasureSpec: Int): Size {
        val preferredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val preferredHeight = MeasureSpec.getSize(heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        if(!dirty && (width == preferredWidth && height == preferredHeight
                || viewportWidth == preferredWidth && viewportHeight == preferredHeight)) {
            return Size(preferredWidth, preferredHeight)
        }

        viewportWidth = preferredWidth
        viewportHeight = preferredHeight

        dirty = true

        // An unspecified dimension is measured with the largest size a MeasureSpec can hold
        val measureWidth = if(widthMode == MeasureSpec.UNSPECIFIED) (1 shl MODE_SHIFT) - 1 else preferredWidth
        val measureHeight = if(heightMode == MeasureSpec.UNSPECIFIED) (1 shl MODE_SHIFT) - 1 else preferredHeight

        return Size(measureWidth, measureHeight)
    }

    /**
     * A fixed layout width of 120 with a minWidth of 200 yields 200.
     */
    private fun calculateWidth(widthMeasureSpec: Int, layoutParams: ViewGroup.LayoutParams, minWidth: Int): Int {
        val calculatedWidth = when(layoutParams.width)
        {
            ViewGroup.LayoutParams.WRAP_CONTENT -> content.measuredWidth
            ViewGroup.LayoutParams.MATCH_PARENT -> MeasureSpec.getSize(widthMeasureSpec)
            else -> layoutParams.width
        }

        return max(calculatedWidth, minWidth)
    }

    private fun calculateHeight(heightMeasureSpec: Int, layoutParams: ViewGroup.LayoutParams, minHeight: Int): Int {

        // MATCH_PARENT takes the larger of the spec size and the content height, so a spec of 300
        // and content of 450 give 450.
        val calculatedHeight = when(layoutParams.height) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> content.measuredHeight
            ViewGroup.LayoutParams.MATCH_PARENT ->
                if(MeasureSpec.getSize(heightMeasureSpec) > content.measuredHeight) MeasureSpec.getSize(heightMeasureSpec)
                else content.measuredHeight

            else -> layoutParams.height
        }

        return max(calculatedHeight, minHeight)
    }

    fun layout(left: Int, top: Int, right: Int, bottom: Int): Boolean {

        val width = right - left
        val height = bottom - top

        if(!dirty && (this.width == width && this.height == height
                || viewportWidth == width && viewportHeight == height)) {
            return false
        }

        // The content gets coordinates starting from 0, not from left and top.
        content.layout(0, 0, width, height)

        return true
    }
}
