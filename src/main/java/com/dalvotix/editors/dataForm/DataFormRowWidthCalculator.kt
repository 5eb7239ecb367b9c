/*
 * Works out pixel widths for a row of layout elements whose width settings are fixed, auto or
 * star. The settings are copied into a list once, at construction. After setViewPort,
 * calculateWidth sizes fixed and auto items within their min and max and gives star items their
 * minimum. If that total plus spacing fits the viewport, the leftover width is shared among star
 * items in proportion to their star values. Results stay in actualSizes and are read per index
 * through getHeaderItemSize, which returns 0 before any calculation.
 */
package com.dalvotix.editors.dataForm

import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.layout.ILayoutElement
import kotlin.math.max
import kotlin.math.min

internal class DataFormRowWidthCalculator(val elements: List<ILayoutElement>) {

    companion object {
        const val WRAP_CONTENT = -1
    }

    private var itemSizes: MutableList<DXSize>? = null
    private var actualSizes: IntArray? = null
    var spacing = 0
    private var viewPortWidth: Int = 0
    private var headerPanelWidth: Int = 0
    private val emptySize = DXSize.Fixed(0)
    private var isSizeFitToViewPort = false

    init {
        refillHeaderItemMainSizes()
    }

    private fun getSpacingSize() = (elements.size - 1) * spacing

    fun setViewPort(width: Int) {
        this.viewPortWidth = width
    }

    /**
     * If the minimum widths do not fit, the sizes from calculateMinMainSize remain the result, so
     * star items keep only their minimum width.
     */
    fun calculateWidth() {
        isSizeFitToViewPort = calculateActualSizes()
        if (!isSizeFitToViewPort) {
            return
        }

        // Star items are reset to -1 to mark them as not yet assigned; calculateFreeSpace skips
        // these negative entries.
        var totalStarSize = resetStarSizes()
        var freeSpace = calculateFreeSpace()

        while (totalStarSize > 0) {
            // Width per star unit: with 300 free pixels and star items of 1 and 2, this is 100,
            // giving widths of 100 and 200.
            val sizeInc: Float = freeSpace / totalStarSize
            var corrected = false

            for (i in actualSizes!!.indices) {
                if (actualSizes!![i] < 0) {
                    val actualSize = getActualSize(i)
                    val correctedSize = correctItemSize((actualSize.size * sizeInc).toInt(), actualSize.minSize, actualSize.maxSize)
                    // An item hit its min or max, so it is fixed at the clamped width and leaves
                    // the star pool. The next pass recomputes the per-unit width for the remaining
                    // items.
                    if (correctedSize != (actualSize.size * sizeInc).toInt()) {
                        actualSizes!![i] = correctedSize
                        totalStarSize -= actualSize.size
                        freeSpace -= correctedSize
                        corrected = true
                    }
                }
            }

            // No item was clamped in this pass, so every pending star item takes its proportional
            // width and the loop ends.
            if (!corrected) {
                var lastStarIndex = -1
                for (i in actualSizes!!.indices) {
                    if (actualSizes!![i] < 0) {
                        val size = (getActualSize(i).size * sizeInc).toInt()
                        actualSizes!![i] = size
                        freeSpace -= size
                        lastStarIndex = i
                    }
                }
                // the rounding remainder goes to the last star-sized item
                if (lastStarIndex >= 0 && freeSpace > 0) {
                    actualSizes!![lastStarIndex] += freeSpace
                }
                totalStarSize = 0f
            }
        }
    }

    fun getHeaderItemSize(index: Int): Int = actualSizes?.get(index) ?: 0

    private fun refillHeaderItemMainSizes() {
        itemSizes = ArrayList()

        for (layoutItem in elements) {
            itemSizes!!.add(layoutItem.widthSettings)
        }
    }

    private fun calculateFreeSpace(): Int {
        var used = getSpacingSize()

        for (i in actualSizes!!.indices) {
            if (actualSizes!![i] > 0) {
                used += actualSizes!![i]
            }
        }

        return viewPortWidth - used
    }

    /**
     * Hidden elements act as a fixed zero width, but they still count in the spacing from
     * getSpacingSize.
     */
    private fun getActualSize(index: Int): DXSize = if (elements[index].isVisible) itemSizes!![index] else emptySize

    private fun resetStarSizes(): Float {
        var totalStarSize = 0f

        for (index in elements.indices) {
            val actualSize = getActualSize(index)
            if (actualSize.isStar) {
                actualSizes!![index] = -1
                totalStarSize += actualSize.size
            }
        }

        return totalStarSize
    }

    fun calculateMinMainSize(): Int {
        // A fresh array on each call drops any earlier results.
        actualSizes = IntArray(elements.size)

        var minMainSize: Int = getSpacingSize()

        for (index in elements.indices) {
            val actualSize = getActualSize(index)
            val sizeHint: Int = when {
                actualSize.isAuto -> correctItemSize(elements[index].measuredWidth, actualSize.minSize, actualSize.maxSize)
                actualSize.isStar -> max(actualSize.minSize, 0)
                else -> correctItemSize(actualSize.size.toInt(), actualSize.minSize, actualSize.maxSize)
            }
            actualSizes!![index] = sizeHint
            minMainSize += sizeHint
        }

        return minMainSize
    }

    private fun calculateActualSizes(): Boolean {
        val minMainSize = calculateMinMainSize()
        headerPanelWidth = if (minMainSize <= viewPortWidth) viewPortWidth else minMainSize
        return minMainSize <= viewPortWidth
    }

    private fun correctItemSize(itemSize: Int, minSize: Int, maxSize: Int): Int {
        val minResult = max(max(itemSize, 0), minSize)
        // The maximum applies only when it is larger than the minimum: with itemSize 50, min 10
        // and max 0 the result stays 50. Negative sizes become 0 before the minimum is applied.
        return if (maxSize > minSize) min(minResult, maxSize) else minResult
    }
}
