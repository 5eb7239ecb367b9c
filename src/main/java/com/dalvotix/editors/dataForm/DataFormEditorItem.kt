/*
 * Arranges an editor column and its label in a row, ordered by the label position, and aligns
 * their baselines: measuring raises the row baseline to the largest visible child baseline, then
 * indents each visible child by the difference.
 */
package com.dalvotix.editors.dataForm

import android.view.Gravity
import com.dalvotix.editors.dataForm.protocols.EditorLabelPosition
import com.dalvotix.editors.layout.ILayoutElement
import com.dalvotix.editors.layout.Row
import com.dalvotix.editors.model.Thickness

open class DataFormEditorItem(
    val editor: DataFormEditorColumn,
    val label: ILayoutElement,
    private val labelIndent: Int,
    private val labelPosition: EditorLabelPosition,
    orderIndex: Int = 1000,
    gravity: Int = Gravity.START or Gravity.TOP,
    padding: Thickness = Thickness()
) : Row(
    "data_form_editor_item", when (labelPosition) {
        /**
         * Any position other than LEFT or RIGHT leaves the label out of the row.
         */
        EditorLabelPosition.LEFT -> mutableListOf(label, editor)
        EditorLabelPosition.RIGHT -> mutableListOf(editor, label)
        else -> mutableListOf(editor)
    }, orderIndex, gravity, padding
) {

    private var labelSpacing = labelIndent
    private var baselineValue = 0

    protected constructor(item: DataFormEditorItem) : this(
        item.editor, item.label, item.labelIndent, item.labelPosition,
        item.orderIndex, item.gravity, item.padding
    )

    override val baseline: Int
        get() = baselineValue

    fun setBaseline(value: Int) {
        this.baselineValue = value
    }

    override var itemSpacing: Int
        get() {
            // The gap applies only next to a visible side-by-side label; otherwise it is 0.
            return if (label.isVisible &&
                (labelPosition == EditorLabelPosition.LEFT ||
                        labelPosition == EditorLabelPosition.RIGHT)
            ) labelSpacing else 0
        }
        set(value) {
            labelSpacing = value
        }

    override fun measure(width: Int, height: Int) {
        super.measure(width, height)
        children.forEach {
            if (it.isVisible) {
                // Starts from the stored value, so the baseline never drops below one set earlier.
                setBaseline(baseline.coerceAtLeast(it.baseline))
            }
        }

        children.forEach {
            if (it.isVisible) {
                // Label baseline 10 and editor baseline 25 give row baseline 25, moving the label
                // down 15 and the editor 0.
                it.topIndent = baseline - it.baseline
            }
        }

        super.measureBackgroundView()
    }
}
