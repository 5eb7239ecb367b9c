/*
 * Holds the state shared by containers of layout elements. Visibility and alpha come from the
 * children or are pushed down to them, while position, size, spacing and indent fields are plain
 * storage. The base layout only places the optional background view. Subclasses can call
 * measureBackgroundView once measuredWidth and measuredHeight are known.
 */
package com.dalvotix.editors.layout

import android.view.View
import android.view.View.MeasureSpec
import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.model.Thickness

abstract class LayoutContainer(
    override val id: String,
    override val children: List<ILayoutElement>,
    override var orderIndex: Int,
    override var gravity: Int,
    override var padding: Thickness,
    layoutDirection: Int = 0
) : ILayoutContainer {

    override var topIndent = 0
    override var layoutWidth: Int = 0
    override var layoutHeight: Int = 0
    override var layoutDirection: Int = layoutDirection
    override var backgroundView: View? = null

    /**
     * False when hidden through the setter or when no child is visible, so an empty container is
     * never visible; setting true only lifts the override.
     */
    override var isVisible: Boolean
        get() = if (isVisibleNotEmptyLayout) this.children.any { it.isVisible } else false
        set(value) {
            isVisibleNotEmptyLayout = value
        }

    /**
     * Middle of the padded content: height 40, padding.top 4 and padding.vertical 8 give 4 + 32 /
     * 2 = 20.
     */
    override val baseline: Int
        get() = this.padding.top + (this.measuredHeight - this.padding.vertical) / 2

    /**
     * Average of the children's alpha, which is NaN when there are no children; setting writes the
     * same value to every child.
     */
    override var alpha: Float
        get() = this.children.map { it.alpha }.average().toFloat()
        set(value) {
            this.children.forEach { child -> child.alpha = value }
        }

    override var positionY = 0
    override var positionX = 0
    override var widthSettings: DXSize = DXSize()
    override var minHeight = 0
    override var minWidth = 0

    private var isVisibleNotEmptyLayout = true
    override var itemSpacing = 0

    override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        this.backgroundView?.layout(left, top, right, bottom)
    }

    protected fun measureBackgroundView() {
        backgroundView?.measure(
            MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY),
        )
    }
}
