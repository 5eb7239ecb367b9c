package com.dalvotix.editors.dataForm.protocols

import android.graphics.Color
import android.graphics.Typeface
import com.dalvotix.editors.model.Thickness

/**
 * A data form group: its header and the settings of the group's rows. labelPaddingProperty and
 * labelIndentProperty apply to the group's editor labels, paddingProperty and
 * backgroundColorProperty to the group as a whole, and the separators between its rows are
 * separatorThickness thick in separatorColorProperty.
 */
class ExpanderInfo(
    var headerText: String,
    var headerFontColor: Int,
    var separatorThickness: Int,
    var isCollapsable: Boolean,
    var labelPaddingProperty: Thickness,
    var bindingName: String,
    var separatorColorProperty: Int,
    var backgroundColorProperty: Int,
    var labelIndentProperty: Int,
    var paddingProperty: Thickness
) {
    var isVisible = true
    var isHeaderVisible = true
    /**
     * Starts false whatever isCollapsable is.
     */
    var isCollapsed = false
    var headerBackgroundColor = Color.TRANSPARENT
    var headerFont: Typeface? = null

    /**
     * In dip; 0 or less keeps the header text's own size.
     */
    var headerFontSize = -1f
    /**
     * Each group gets its own instance, because Thickness is mutable and a shared one would change
     * every group at once.
     */
    var headerPadding = Thickness()
}
