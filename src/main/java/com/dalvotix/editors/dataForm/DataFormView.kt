package com.dalvotix.editors.dataForm

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.dalvotix.editors.EditBase
import com.dalvotix.editors.convertToPx
import com.dalvotix.editors.dataForm.protocols.DXDataFormDataProvider
import com.dalvotix.editors.dataForm.protocols.DXSize
import com.dalvotix.editors.dataForm.protocols.DataFormEditorFactory
import com.dalvotix.editors.dataForm.protocols.DataFormEditorFactoryImpl
import com.dalvotix.editors.dataForm.protocols.DataFormEditorInfo
import com.dalvotix.editors.dataForm.protocols.EditorLabelPosition
import com.dalvotix.editors.dataForm.protocols.ExpanderInfo
import com.dalvotix.editors.layout.Column
import com.dalvotix.editors.layout.EditorContentElement
import com.dalvotix.editors.layout.ILayoutElement
import com.dalvotix.editors.layout.LayoutElement
import com.dalvotix.editors.layout.Row
import com.dalvotix.editors.utils.CheckableImageButton

/**
 * A data form: for each group of the provider a header and rows of labelled editors, each editor
 * bound to the provider through a DataFormEditorViewModel. All views are direct children; the
 * data-form layout elements measure and place them.
 */
class DataFormView @JvmOverloads constructor(
    context: Context,
    val provider: DXDataFormDataProvider,
    private val factory: DataFormEditorFactory = DataFormEditorFactoryImpl(context)
) : ViewGroup(context) {

    private val viewModels = mutableListOf<DataFormEditorViewModel>()

    /**
     * One view model per editor, in group order and then in getEditors order.
     */
    val editors: List<DataFormEditorViewModel> get() = viewModels

    /**
     * The whole form is built once, here, from the provider's groups and editors in order.
     */
    private val layoutManager = BaseLayoutManager(
        Column("data_form", provider.groups.indices.map { buildGroup(it, provider.getGroup(it)) }))

    /**
     * Commits every editor, also after one fails, and tells whether all passed.
     */
    fun commit(): Boolean = viewModels.map { it.commit() }.all { it }

    /**
     * Validates every editor, showing each one's error, and tells whether all passed.
     */
    fun validate(): Boolean = viewModels.map { it.validate() }.all { it }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no layout params the form fills the width and wraps its height.
        val params = layoutParams ?: LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutManager.measure(widthMeasureSpec, heightMeasureSpec, params, suggestedMinimumWidth, suggestedMinimumHeight)
        setMeasuredDimension(layoutManager.width, layoutManager.height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layoutManager.layout(l, t, r, b)
    }

    private fun buildGroup(groupId: Int, group: ExpanderInfo): DataFormColumn {
        // Added before the header and rows, so it is drawn under them.
        val background = View(context)
        background.setBackgroundColor(group.backgroundColorProperty)
        addView(background)

        val text = TextView(context)
        val icon = CheckableImageButton(context)
        icon.setImageDrawable(ExpanderHeaderHolder.getDefaultExpandCollapseIcon(context))
        icon.background = null
        // Taps on the icon fall through to the header text, which handles them.
        icon.isClickable = false
        addView(text)
        addView(icon)
        val textElement = EditorContentElement("header_text_$groupId", text)
        val header = Row("header_$groupId", listOf(textElement,
            LayoutElement("header_icon_$groupId", icon, Gravity.END or Gravity.CENTER_VERTICAL)))
        // The text element is told its row.
        textElement.parent = header

        // The views of the group's rows; while collapsed, those that were showing are hidden.
        val body = mutableListOf<View>()
        val hidden = mutableListOf<View>()
        // Collapsing hides only views that are showing and remembers them. Expanding shows just
        // those, so a view that was gone for another reason stays gone.
        fun applyCollapsed() {
            if (group.isCollapsable && group.isCollapsed) {
                hidden.addAll(body.filter { it.visibility != View.GONE })
                hidden.forEach { it.visibility = View.GONE }
            } else {
                hidden.forEach { it.visibility = View.VISIBLE }
                hidden.clear()
            }
        }
        // The holder gets the header's views and applies the group's settings.
        ExpanderHeaderHolder(null, text, icon, textElement, object : ExpanderHeaderClickListener {
            override fun onHeaderClicked() {
                if (!group.isCollapsable) return
                // The holder has toggled the icon, whose checked state means collapsed.
                group.isCollapsed = icon.isChecked
                applyCollapsed()
            }
        }).applySettings(group)

        // buildRows fills body with each editor's views.
        val rows = buildRows(groupId, group, body)
        val children = mutableListOf<ILayoutElement>(header)
        // A separator goes between rows, never above the first or below the last.
        rows.forEachIndexed { index, row ->
            if (index > 0) children.add(buildSeparator(group, rows[index - 1], body))
            children.add(DataFormRow("row_${groupId}_$index", row, DataFormRowWidthCalculator(row), 0))
        }
        // Applied after the rows exist, so a group that starts collapsed hides all of them.
        applyCollapsed()
        return DataFormColumn("group_$groupId", children).apply {
            padding = group.paddingProperty
            backgroundView = background
        }
    }

    /**
     * Rows are closed by isLastElementInLine. A multi-row item's root stays in its first row, and
     * each later row it spans gets a node at the root's place.
     */
    private fun buildRows(groupId: Int, group: ExpanderInfo, body: MutableList<View>): List<List<DataFormEditorItem>> {
        val infos = provider.getEditors(groupId)
        val rows = mutableListOf<List<DataFormEditorItem>>()
        val spans = mutableListOf<MultiRowContainer>()
        var row = mutableListOf<DataFormEditorItem>()
        infos.forEachIndexed { editorId, info ->
            val item = buildEditor(groupId, editorId, info, group, body)
            if (info.rowSpan > 1) {
                val root = DataFormMultiRowEditorItemRoot(item, info.rowSpan)
                root.widthSettings = item.widthSettings
                // For example, rowSpan 3 in row 2 gives lastRowIndex 4.
                spans.add(MultiRowContainer(row.size, info.rowSpan, rows.size + info.rowSpan - 1, root))
                row.add(root)
            } else row.add(item)
            // The last editor closes its row even when the provider does not say so.
            if (provider.isLastElementInLine(groupId, editorId) || editorId == infos.lastIndex) {
                val rowIndex = rows.size
                // Nodes go into the later rows a span covers. For example, lastRowIndex 4 with
                // rowSpan 3 gives rows 3..4; the root's own row 2 is left out.
                spans.filter { rowIndex in it.lastRowIndex - it.rowSpan + 2..it.lastRowIndex }
                    .sortedBy { it.positionInRow }.forEach {
                        val node = DataFormMultiRowEditorItemNode(it.item)
                        // The separator under this row is broken only while the item goes on.
                        node.breakSeparator = rowIndex < it.lastRowIndex
                        // Capped so the index stays valid when this row is shorter than the root's
                        // position.
                        row.add(it.positionInRow.coerceAtMost(row.size), node)
                    }
                // Only the root's own row contains the root itself, so this records the root's
                // final index after nodes were put in front of it.
                spans.forEach { if (it.item in row) it.positionInRow = row.indexOf(it.item) }
                rows.add(row)
                row = mutableListOf()
            }
        }
        return rows
    }

    private fun buildSeparator(group: ExpanderInfo, rowAbove: List<DataFormEditorItem>, body: MutableList<View>): LayoutElement {
        // The separator gets the row's multi-row items, so it can break under them.
        val separator = SeparatorView(context,
            rowAbove.filter { it is DataFormMultiRowEditorItemRoot || it is DataFormMultiRowEditorItemNode },
            group.separatorThickness, group.separatorColorProperty)
        addView(separator)
        // In body, so a collapsed group hides its separators.
        body.add(separator)
        // SeparatorView draws its thickness in dip.
        val height = Math.ceil(group.separatorThickness.convertToPx(context).toDouble()).toInt()
        // Spans the full width at its fixed pixel height.
        return LayoutElement("separator", separator, widthSettings = DXSize.Star(), heightSettings = DXSize.Fixed(height))
    }

    /**
     * The editor's view in a container, its label beside it or above it, and for editors that are
     * not an EditBase the form's own helper and error texts under it. An editor without its own
     * label indent takes the group's.
     */
    private fun buildEditor(groupId: Int, editorId: Int, info: DataFormEditorInfo, group: ExpanderInfo,
                            body: MutableList<View>): DataFormEditorItem {
        // The factory picks the editor by its type.
        val holder = factory.create(context, info.type, groupId, editorId)
        val container = FrameLayout(context)
        // An Auto editor keeps its own width; others fill the width their setting gives.
        container.addView(holder.view, FrameLayout.LayoutParams(
            if (info.widthProperty.isAuto) LayoutParams.WRAP_CONTENT else LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val editor = DataFormEditor("editor_${groupId}_$editorId", container, holder.view,
            Gravity.FILL_HORIZONTAL or Gravity.CENTER_VERTICAL, widthSettings = info.widthProperty)

        // A label icon makes an image label; otherwise the label is a text.
        val labelView = if (info.labelIcon != null) ImageView(context) else TextView(context)
        // An editor with neither label text nor icon has no label, so it takes no label indent.
        val hasLabel = info.labelIcon != null || !info.labelText.isNullOrEmpty()
        if (!hasLabel) labelView.visibility = View.GONE
        val label = LabelContainer("label_${groupId}_$editorId", LayoutElement("label_view", labelView),
            padding = group.labelPaddingProperty)
        label.widthSettings = DXSize.Auto()

        // An EditBase shows its own helper and error texts, so the form adds none.
        val helperView = if (holder.view is EditBase) null else TextView(context)
        val errorView = if (holder.view is EditBase) null else TextView(context)
        // A top label is in the editor's column; otherwise it stands beside it.
        val columnChildren = listOfNotNull(
            if (info.labelPositionProperty == EditorLabelPosition.TOP) label else null,
            editor,
            helperView?.let { LayoutElement("helper", it) },
            errorView?.let { LayoutElement("error", it) })
        // The column takes the width the label leaves.
        val column = DataFormEditorColumn("column_${groupId}_$editorId", editor, label, columnChildren, 1001)
        // A label indent of 0 or less takes the group's indent.
        val item = DataFormEditorItem(column, label, if (info.labelIndent > 0) info.labelIndent else group.labelIndentProperty,
            info.labelPositionProperty, padding = info.padding)
        // A Fixed size is the editor's own width, so the item with its label is as wide as its content.
        item.widthSettings = if (info.widthProperty.isStar) info.widthProperty else DXSize.Auto()

        // All are direct children, and in body so that collapsing hides them.
        listOfNotNull(labelView, container, helperView, errorView).forEach {
            addView(it)
            body.add(it)
        }
        // An editor without a label gets no label view.
        viewModels.add(DataFormEditorViewModel(editor, container, if (hasLabel) labelView else null, helperView, errorView,
            DataFormEditorViewProviderImpl(provider, info.fieldName, groupId, editorId), holder, item, info))
        return item
    }
}
