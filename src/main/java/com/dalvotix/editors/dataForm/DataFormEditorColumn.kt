/*
 * Stacks a label and an editor vertically and reports visibility, width and baseline from the
 * editor alone. The baseline sits at the centre of the editor's input box, below any label stacked
 * above it, and a topIndent set from outside is added to both height and layout.
 */
package com.dalvotix.editors.dataForm

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.dalvotix.editors.EditBase
import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.layout.Column
import com.dalvotix.editors.layout.ILayoutElement
import com.dalvotix.editors.layout.LayoutElement
import com.dalvotix.editors.model.Thickness

class DataFormEditorColumn(
    id: String,
    val editor: LayoutElement,
    private val label: ILayoutElement?,
    children: List<ILayoutElement>, orderIndex: Int = 1000,
    gravity: Int = Gravity.START or Gravity.TOP,
    padding: Thickness = Thickness()
) : Column(id, children, orderIndex, gravity, padding) {

    override var topIndent = 0
    override var widthSettings: DXSize = editor.widthSettings

    override val measuredHeight: Int get() {
        val heights = children.filter { it.isVisible }.map { it.measuredHeight + itemSpacing }
        // Every visible child adds its height plus itemSpacing, and one spacing is removed for the
        // missing trailing gap: heights 40 and 20 with spacing 8 give 68, plus padding and
        // topIndent.
        return (heights.sum() + padding.vertical - itemSpacing + this.topIndent).coerceAtLeast(
            minHeight
        )
    }


    override val baseline: Int get() {
        val childView = editor.view

        var topIndent = 0

        // A first child other than the editor is a label above it, so the baseline is counted from
        // below that label.
        if (this.children[0] != this.editor) {
            topIndent = this.children[0].measuredHeight
        }

        val dxEdit = tryGetDXEdit(childView)

        return if (dxEdit != null) {
            (topIndent + dxEdit.getBoxRect().top + (dxEdit.getBoxRect().height() / 2)).toInt()
        } else {
            topIndent + editor.measuredHeight / 2
        }
    }


    /**
     * A container's first child is tried before the view itself.
     */
    private fun tryGetDXEdit(editView: View): EditBase? {
        if (editView is ViewGroup) {
            val child = editView.getChildAt(0)
            if (child is EditBase) {
                return child
            }
        }

        if (editView is EditBase)
            return editView

        return null
    }

    /**
     * Visibility follows the editor alone, so a visible label does not keep the column visible;
     * setting it changes nothing.
     */
    override var isVisible: Boolean
        get() = editor.isVisible
        set(value) {}

    override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
        super.layout(left, top + topIndent, right, bottom)
    }

    override val measuredWidth: Int
        get() = editor.measuredWidth + padding.horizontal
}
