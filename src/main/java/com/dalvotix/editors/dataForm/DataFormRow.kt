package com.dalvotix.editors.dataForm

import android.view.Gravity
import com.dalvotix.editors.layout.ILayoutElement
import com.dalvotix.editors.layout.LayoutContainer
import com.dalvotix.editors.layout.Row
import com.dalvotix.editors.model.Thickness
import kotlin.math.max

internal class DataFormRow(
		id: String,
		children: List<LayoutContainer>,
		private val calculator: DataFormRowWidthCalculator,
		itemSpacing: Int,
		orderIndex: Int = 1000,
		gravity: Int = Gravity.START or Gravity.TOP,
		padding: Thickness = Thickness()): Row(id, children.toMutableList(), orderIndex, gravity, padding) {
	override var minWidth: Int = 0
		get() = calculator.calculateMinMainSize().coerceAtLeast(field)
		set(value) {
			field = value
		}

	// The children that the last measure gave width to; the others take no part in the row's height
	// or baseline.
	private val measuredChildren = HashSet<ILayoutElement>()

	// Children are laid out at their top indent, so it counts in the row's height.
	override val measuredHeight: Int
		get() = ((children.filter{it.isVisible && it in measuredChildren}.map { it.measuredHeight + it.topIndent }.maxOrNull() ?: 0) + padding.vertical).coerceAtLeast(minHeight)

	override val baseline: Int
		get() = children.map { it.baseline }.maxOrNull() ?: 0

	init {
		this.itemSpacing = itemSpacing
	}

	override fun measure(availableWidth: Int, availableHeight: Int) {
		val height = availableHeight - padding.vertical
		var slidingWidth = availableWidth - padding.horizontal - getServiceWidth(children)
		var startPoint = padding.start
		measuredChildren.clear()
		// Each segment measures against what earlier segments left, so slidingWidth shrinks by the
		// width they used.
		for (segmentInfo in getSegments(calculator.elements)) {
			val result = processSegment(segmentInfo, slidingWidth, height, startPoint)
			startPoint = result.newStartPoint
			slidingWidth -= result.slidingWidthDecrease
		}
		// Children are measured a second time with their own measured width and the row's height,
		// so each keeps the size its segment gave it (a multi-row root reports only its share of
		// its height, which would squeeze it).
		for (it in children) {
			if (!it.isVisible || it !in measuredChildren)
				continue
			it.measure(it.measuredWidth, height)
		}

		var maxBaseLine = 0
		for (it in children) {
			// Multi-row items are left out of baseline alignment, so their height is not shifted
			// by topIndent.
			if (it is DataFormMultiRowEditorItemRoot || it is DataFormMultiRowEditorItemNode || it !in measuredChildren)
				continue
			maxBaseLine = max(maxBaseLine, it.baseline)
		}

		for (it in children) {
			if (it is DataFormMultiRowEditorItemRoot || it is DataFormMultiRowEditorItemNode)
				continue
			// Example: baselines 12 and 20 give topIndent 8 and 0, so both text lines sit at 20.
			it.topIndent = maxBaseLine - it.baseline
		}

		var currentStartPoint = padding.start
		for (it in children) {
			if (it is DataFormMultiRowEditorItemRoot)
				// This offset is later read by getSegments through each node's root, so it comes
				// from the previous measure pass.
				it.layoutOffset = currentStartPoint
			currentStartPoint += it.measuredWidth + itemSpacing
		}
	}

	data class SegmentProcessingResult(val newStartPoint: Int, val slidingWidthDecrease: Int)

	private fun processSegment(segment: SegmentInfo, slidingWidth: Int, height: Int, currentStartPoint: Int): SegmentProcessingResult {
		var remainingWidth = slidingWidth
		val calculator = DataFormRowWidthCalculator(segment.elements)
		for (it in calculator.elements) {
			if (!it.isVisible) {
				continue
			}
			if (it.widthSettings.isStar) {
				continue
			}
			// Once no width is left, the remaining fixed elements are not measured at all.
			if (remainingWidth <= 0) {
				break
			}
			it.measure(remainingWidth, height)
			measuredChildren.add(it)
			remainingWidth -= it.measuredWidth
		}
		val serviceWidth = getServiceWidth(segment.elements)
		/**
		 * A segment closed by a node may use only the space up to that node's end; the last
		 * segment gets everything left.
		 */
		calculator.setViewPort(if (segment.offsetToMultiRow > 0) (segment.endPoint - currentStartPoint) - serviceWidth else slidingWidth)
		calculator.calculateWidth()
		for (i in 0 until calculator.elements.size) {
			val containerElement = calculator.elements[i]
			if (!containerElement.isVisible) {
				continue
			}
			if (!containerElement.widthSettings.isStar)
				continue
			if (remainingWidth <= 0) {
				break
			}
			containerElement.measure(calculator.getHeaderItemSize(i), height)
			measuredChildren.add(containerElement)
			remainingWidth -= containerElement.measuredWidth
		}
		/**
		 * The next segment starts one itemSpacing after this one's end point.
		 */
		return SegmentProcessingResult(segment.endPoint + itemSpacing, slidingWidth - remainingWidth)
	}

	private fun getServiceWidth(layoutItems: List<ILayoutElement>): Int {
		// Every gap between items adds one itemSpacing, hidden items included; an item's own padding
		// and label spacing are inside the width it is measured with.
		return itemSpacing * (layoutItems.size - 1)
	}

	data class SegmentInfo(var elements: ArrayList<ILayoutElement> = ArrayList<ILayoutElement>(), var offsetToMultiRow: Int = -1, var endPoint: Int = Int.MAX_VALUE)

	// Splits the row into segments, each closed by a multi-row node.
	private fun getSegments(entireRow: List<ILayoutElement>): ArrayList<SegmentInfo> {
		val result = ArrayList<SegmentInfo>()
		var currentSegment = SegmentInfo()
		entireRow.forEach {
			currentSegment.elements.add(it)
			if (it is DataFormMultiRowEditorItemNode) {
				currentSegment.offsetToMultiRow = it.root.layoutOffset
				// The node sits at the same x as its root, so the segment ends at the root's
				// offset plus the node's width.
				currentSegment.endPoint = it.root.layoutOffset + it.measuredWidth
				result.add(currentSegment)
				currentSegment = SegmentInfo()
			}
		}
		if (currentSegment.elements.size > 0)
			result.add(currentSegment)
		return result
	}

	override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
		positionX = left
		positionY = top
		layoutWidth = right - left
		layoutHeight = bottom - top
		var currentStartPoint = left + padding.start
		var currentEndPoint = right - padding.end
		val y = top + padding.top
		children.forEach {
			// When the row is full, the rest of the children are skipped and keep their earlier
			// position.
			if (currentStartPoint >= currentEndPoint)
				return
			if (!it.isVisible) return@forEach
			val horizontalGravity = Gravity.getAbsoluteGravity(it.gravity, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
			// Right-gravity children fill in from the end, while all others fill in from the
			// start.
			val x = if (horizontalGravity == Gravity.RIGHT) currentEndPoint - it.measuredWidth else currentStartPoint
			// The top indent from measure lines the item's baseline up with the row's.
			it.layout(x, y + it.topIndent, x + it.measuredWidth, bottom - padding.bottom)
			if (horizontalGravity == Gravity.RIGHT) {
				currentEndPoint -= it.measuredWidth + itemSpacing
			} else {
				currentStartPoint += it.measuredWidth + itemSpacing
			}
		}
	}
}
