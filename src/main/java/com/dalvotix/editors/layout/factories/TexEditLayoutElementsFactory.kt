/*
 * Extends the abstract factory with a character counter. It registers the counter view as one more
 * element, lists it last in the bottom row after error and helper text, and sets its start indent
 * from the style once the base styling has run.
 */
package com.dalvotix.editors.layout.factories

import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.dalvotix.editors.layout.ILayoutElement
import com.dalvotix.editors.layout.LayoutElement
import com.dalvotix.editors.layout.LayoutElementType
import com.dalvotix.editors.model.Thickness
import com.dalvotix.editors.style.TextEditStyle

internal open class TexEditLayoutElementsFactory internal constructor(editorView: TextView, labelView: View, leadingImage: View, trailingImage: View,
                                                                 errorImage: View, errorView: View, helperView: View, suffixView: View,
                                                                 prefixView: View, clearImage: View, counterView: View) :
        AbstractEditLayoutElementsFactory(editorView, labelView, leadingImage, trailingImage, clearImage, errorImage, errorView, helperView, suffixView, prefixView) {

    init {
        // This runs after the base constructor has filled elements, and it registers COUNTER so
        // that the later COUNTER lookups with !! find a value.
        elements[LayoutElementType.COUNTER] = LayoutElement("counter", counterView, Gravity.TOP or Gravity.END)
    }

    /**
     * Builds a new list on every read, in the order error, helper, counter; each !! throws
     * NullPointerException if that key is missing from elements.
     */
    override val bottomElements: List<ILayoutElement>
        get() = mutableListOf(
                elements[LayoutElementType.ERROR_TEXT]!!,
                elements[LayoutElementType.HELPER_TEXT]!!,
                elements[LayoutElementType.COUNTER]!!)

    override fun applyStyle(style: TextEditStyle) {
        super.applyStyle(style)
        val characterCounterElement = elements[LayoutElementType.COUNTER]
        // Only the start side comes from the style; top, end and bottom are set to 0 on every
        // call, replacing any earlier counter margins.
        characterCounterElement!!.margins = Thickness(style.characterCounterStartIndent, 0, 0, 0)
    }
}
