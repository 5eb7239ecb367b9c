/*
 * An item spanning several rows, whose layout gives it the summed height of its registered nodes.
 */
package com.dalvotix.editors.dataForm

internal class DataFormMultiRowEditorItemRoot(
		source: DataFormEditorItem, private val rowSpan: Int = 1) : DataFormEditorItem(source) {
	val nodes = ArrayList<DataFormMultiRowEditorItemNode>()
	var layoutOffset = 0

	/**
	 * Each row gets a share of the height: 120 over rowSpan 3 gives 40.
	 */
	override val measuredHeight: Int
		get() = super.measuredHeight / rowSpan

	override fun layout(left: Int, top: Int, right: Int, bottom: Int) {
		super.layout(left, top, right, top + nodes.map { it.measuredHeight }.sum())
	}
}
