package com.dalvotix.editors.layout.factories

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.dalvotix.editors.EditBase
import com.dalvotix.editors.layout.EditorContentElement
import com.dalvotix.editors.layout.ILayoutElement
import com.dalvotix.editors.layout.ILayoutView
import com.dalvotix.editors.layout.LayoutElement
import com.dalvotix.editors.layout.LayoutElementType
import com.dalvotix.editors.layout.OutlinedLabel
import com.dalvotix.editors.model.Thickness
import com.dalvotix.editors.style.TextEditStyle

/**
 * Wraps an editor's views in layout elements: the editor in the content element, the label both
 * as the filled label (inside the box) and as the outlined label (on the box's top border), and
 * every other view in a LayoutElement. The bottom texts take the row's width left over.
 */
internal abstract class AbstractEditLayoutElementsFactory(
    editorView: TextView, labelView: View, leadingImage: View, trailingImage: View, clearImage: View,
    errorImage: View, errorView: View, helperView: View, suffixView: View, prefixView: View
) : ILayoutElementsFactory {

    /**
     * Every key the getters below read must stay in this map, or their !! throws. The bottom
     * texts' orderIndex 1001 is above Row's 1000 threshold, so a Row measures them last and
     * stretches them.
     */
    protected val elements: MutableMap<LayoutElementType, LayoutElement> = mutableMapOf(
        LayoutElementType.LABEL to LayoutElement("label", labelView),
        LayoutElementType.LEADING_IMAGE to LayoutElement("leading_image", leadingImage),
        LayoutElementType.TRAILING_IMAGE to LayoutElement("trailing_image", trailingImage),
        LayoutElementType.CLEAR_IMAGE to LayoutElement("clear_image", clearImage),
        LayoutElementType.ERROR_IMAGE to LayoutElement("error_image", errorImage),
        LayoutElementType.ERROR_TEXT to LayoutElement("error_text", errorView, Gravity.TOP or Gravity.START, 1001),
        LayoutElementType.HELPER_TEXT to LayoutElement("helper_text", helperView, Gravity.TOP or Gravity.START, 1001),
        LayoutElementType.SUFFIX to LayoutElement("suffix", suffixView),
        LayoutElementType.PREFIX to LayoutElement("prefix", prefixView)
    )

    override val contentElement = EditorContentElement("editor", editorView)

    /**
     * Built on the same labelView as the filled label; applyStyle keeps only one of the two
     * visible.
     */
    override val outlinedLabel: ILayoutView = OutlinedLabel("outlined_label", labelView)

    override val filledLabel: ILayoutElement
        get() = elements[LayoutElementType.LABEL]!!

    /**
     * Looked up in elements on each call, so an entry a subclass replaces is picked up here.
     */
    override val startImages: List<ILayoutElement>
        get() = listOf(elements[LayoutElementType.LEADING_IMAGE]!!)

    override val content: List<ILayoutElement>
        get() = listOf(elements[LayoutElementType.PREFIX]!!, contentElement, elements[LayoutElementType.SUFFIX]!!)

    override val endImages: List<ILayoutElement>
        get() = listOf(elements[LayoutElementType.CLEAR_IMAGE]!!, elements[LayoutElementType.ERROR_IMAGE]!!,
            elements[LayoutElementType.TRAILING_IMAGE]!!)

    override val bottomElements: List<ILayoutElement>
        get() = listOf(elements[LayoutElementType.ERROR_TEXT]!!, elements[LayoutElementType.HELPER_TEXT]!!)

    /**
     * Shows the label that matches the border mode and hides the other.
     */
    override fun applyStyle(style: TextEditStyle) {
        // Any border mode other than filled shows the outlined label.
        val isFilled = style.borderMode == EditBase.BORDER_MODE_FILLED
        filledLabel.isVisible = isFilled
        outlinedLabel.isVisible = !isFilled
        // The outlined label lines up with the text inside the box, not with the box's edge.
        outlinedLabel.margins = Thickness(start = style.boxPadding.start)
    }
}
