/*
 * Applies expander settings to a group header. The header is either a supplied custom view or the
 * default one, built from a text view, a checkable icon and their row. applySettings picks the
 * path by whether customHeader is set, and both paths send clicks to the listener's
 * onHeaderClicked. The default path restyles the text, icon and row on every call. The companion
 * supplies the chevron drawable used for expanding and collapsing.
 */
package com.dalvotix.editors.dataForm

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.appcompat.graphics.drawable.AnimatedStateListDrawableCompat
import androidx.core.content.ContextCompat

import com.dalvotix.editors.R
import com.dalvotix.editors.dataForm.protocols.ExpanderInfo
import com.dalvotix.editors.layout.EditorContentElement
import com.dalvotix.editors.layout.Row
import com.dalvotix.editors.utils.CheckableImageButton

internal class ExpanderHeaderHolder(
    var customHeader: View?,
    var text: TextView?,
    var icon: CheckableImageButton?,
    var defaultHeaderRow: EditorContentElement?,
    var listener: ExpanderHeaderClickListener
) {

    private var isCustomHeader = false
    private var defaultFontSize = -1f

    init {
        // Kept in pixels, as textSize reports it, so it can be restored later with
        // COMPLEX_UNIT_PX; it is -1 when there is no text view.
        defaultFontSize = text?.textSize ?: -1f
    }

    fun applySettings(settings: ExpanderInfo) {

        if (customHeader != null) {
            isCustomHeader = true
            applySettingsToCustomHeader(settings)
        } else {
            isCustomHeader = false
            applySettingsToDefaultHeader(settings)
        }
    }

    fun applySettingsToCustomHeader(settings: ExpanderInfo) {
        // Only visibility and the click handler are set here; text, colours and font are left to
        // the custom view itself.
        customHeader!!.visibility = if (settings.isVisible) View.VISIBLE else View.GONE
        customHeader!!.setOnClickListener {
            listener.onHeaderClicked()
        }
    }

    fun applySettingsToDefaultHeader(settings: ExpanderInfo) {
        text!!.text = settings.headerText

        text!!.setBackgroundColor(settings.headerBackgroundColor)

        text!!.setTextColor(settings.headerFontColor)

        text!!.typeface = settings.headerFont

        val headerFontSize = settings.headerFontSize
        // A positive size is read as dp; zero or less restores the size captured at construction.
        if (headerFontSize > 0) {
            text!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, settings.headerFontSize.toFloat())
        } else {
            text!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize)
        }

        text!!.text = settings.headerText
        text!!.visibility = if (settings.isHeaderVisible) View.VISIBLE else View.GONE

        // icon
        icon!!.visibility = if (settings.isHeaderVisible && settings.isCollapsable) View.VISIBLE else View.GONE
        icon!!.isChecked = settings.isCollapsed

        // The cast expects the header row's parent to be a Row and throws ClassCastException
        // otherwise.
        defaultHeaderRow!!.isVisible = settings.isHeaderVisible
        (defaultHeaderRow!!.parent as Row).apply {
            itemSpacing = 10
            padding = settings.headerPadding
        }

        text!!.setOnClickListener {
            // The icon is toggled only for collapsible expanders, and this happens before the
            // listener is told.
            if (settings.isCollapsable) {
                icon!!.toggle()
            }
            listener.onHeaderClicked()
        }
    }

    companion object {
        fun getDefaultExpandCollapseIcon(context: Context): Drawable? {
            // Below Lollipop the chevron is loaded through the compat animated state-list loader.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                ContextCompat.getDrawable(context, R.drawable.ic_chevron)
            else
                AnimatedStateListDrawableCompat.create(context, R.drawable.ic_chevron, context.theme)
        }
    }
}
