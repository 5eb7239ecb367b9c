/*
 * Mutable row position, row span and last row index for one multi-row item.
 */
package com.dalvotix.editors.dataForm

internal data class MultiRowContainer(
    var positionInRow: Int,
    var rowSpan: Int,
    var lastRowIndex: Int,
    val item: DataFormMultiRowEditorItemRoot
    ) {
}
