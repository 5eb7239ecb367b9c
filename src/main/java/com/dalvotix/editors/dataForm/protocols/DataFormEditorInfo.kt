package com.dalvotix.editors.dataForm.protocols

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.dalvotix.editors.model.Thickness

/**
 * One editor of a data form: its field, the row it sits in, its sizes, label and bottom texts.
 * Text sizes are in dip; a negative size keeps the view's own size.
 */
class DataFormEditorInfo(
    val fieldName: String,
    val bindingName: String,
    val rowIndex: Int,
    var helpText: String,
    var heightProperty: DXSize,
    var widthProperty: DXSize = DXSize.Star(),
    var isRequired: Boolean = false,
    label: String = "",
    var labelIndent: Int = 0,
    icon: Drawable? = null,
    var type: EditorType = EditorType.Text,
    val padding: Thickness = Thickness(),
    var labelPositionProperty: EditorLabelPosition = EditorLabelPosition.LEFT,
    var isReadOnly: Boolean = false,
    var rowSpan: Int = 1
) {
    /**
     * Takes any CharSequence, so styled text can be set after construction.
     */
    var labelText: CharSequence? = label
    var labelIcon: Drawable? = icon
    var isVisible = true
    var isLabelVisible = true
    var commitMode = CommitMode.INPUT
    var validationMode = CommitMode.INPUT
    var reserveBottomTextLine = false
    var backgroundColor = Color.TRANSPARENT
    var labelTextTypeface: Typeface? = null
    var labelTextSize = -1f
    /**
     * Colours are ARGB ints: 0xDE alpha is about 87% opaque black, and 0x99 is 60%.
     */
    var labelFontColor = 0xDE000000.toInt()
    var bottomTextTypeface: Typeface? = null
    var bottomTextSize = -1f
    var helperFontColor = 0x99000000.toInt()
    /**
     * Alpha 0xFF, so the error colour is fully opaque.
     */
    var errorFontColor = 0xFFB00020.toInt()
}
