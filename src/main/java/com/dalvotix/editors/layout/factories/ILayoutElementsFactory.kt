/*
 * Declares the contract for supplying an editor's layout pieces, grouped by where they sit (start
 * images, content, end images, bottom row), plus the two label forms, the content element and a
 * style hook.
 */
package com.dalvotix.editors.layout.factories

import com.dalvotix.editors.layout.EditorContentElement
import com.dalvotix.editors.layout.ILayoutElement
import com.dalvotix.editors.layout.ILayoutView
import com.dalvotix.editors.style.TextEditStyle

interface ILayoutElementsFactory {

    val startImages: List<ILayoutElement>

    val content: List<ILayoutElement>

    val endImages: List<ILayoutElement>

    val bottomElements: List<ILayoutElement>

    val filledLabel: ILayoutElement

    val outlinedLabel: ILayoutView

    val contentElement: EditorContentElement

    fun applyStyle(style: TextEditStyle)
}
