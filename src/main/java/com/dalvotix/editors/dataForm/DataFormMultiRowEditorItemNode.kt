/*
 * Stands in a row for a multi-row root: it reports the root's size, measures and lays out nothing,
 * and registers itself in the root's nodes.
 */
package com.dalvotix.editors.dataForm

import com.dalvotix.editors.dataForm.protocols.DXSize

internal class DataFormMultiRowEditorItemNode(val root: DataFormMultiRowEditorItemRoot) :
		DataFormEditorItem(root) {
	var breakSeparator: Boolean = false
	/**
	 * The setter discards values, so the width always follows the root.
	 */
	override var widthSettings: DXSize
		get() = DXSize(measuredWidth)
		set(value) {}

	override val measuredHeight: Int
		get() = root.measuredHeight

	override val measuredWidth: Int
		get() = root.measuredWidth

	override fun measure(availableWidth: Int, availableHeight: Int) {}

	override fun layout(left: Int, top: Int, right: Int, bottom: Int) {}

	init {
		root.nodes.add(this)
	}
}
