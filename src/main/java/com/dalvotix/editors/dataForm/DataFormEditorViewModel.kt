/*
 * Binds one data-form editor view to its slot in a data provider, and sets itself up as the editor
 * holder's listener during construction. Value changes and loss of focus go through onValueChanged
 * or setIsActive into commitValue, which pre-validates, posts the value, reloads it from the
 * source and then post-validates. Errors and helper text are shown either by an EditBase found in
 * editorView or by separate helper and error TextViews switched by BottomTextAnimator. The
 * editorInfo field is a cached copy that only invalidateSettings refreshes, while commitMode,
 * validationMode and getEditorInfo read the provider on every call.
 */
package com.dalvotix.editors.dataForm

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dalvotix.editors.EditBase
import com.dalvotix.editors.animations.BottomTextAnimator
import com.dalvotix.editors.dataForm.protocols.CommitMode
import com.dalvotix.editors.dataForm.protocols.DXDataFormEditorItem
import com.dalvotix.editors.dataForm.protocols.DXDataFormEditorItemListener
import com.dalvotix.editors.dataForm.protocols.DataFormEditorInfo
import com.dalvotix.editors.dataForm.protocols.DataFormValidationError
import com.dalvotix.editors.dataForm.protocols.IDXDataFormPickerItem
import com.dalvotix.editors.layout.ILayoutManager
import com.dalvotix.editors.layout.LayoutContainer
import com.dalvotix.editors.layout.LayoutElement
import com.dalvotix.editors.utils.BottomTextState

class DataFormEditorViewModel(private val editorLayout: LayoutElement, var editorView: View,
                              var labelView: View?, var helperView: TextView?, var errorView: TextView?,
                              val dataSource: DataFormEditorViewProviderImpl,
                              private val editorHolder: DXDataFormEditorItem,
                              private val editorItem: LayoutContainer, private var editorInfo: DataFormEditorInfo) : DXDataFormEditorItemListener(), ILayoutManager {

    /**
     * The animator is created only when both helper and error views are supplied; it is null
     * otherwise.
     */
    private val bottomTextAnimator = if(helperView != null && errorView != null) BottomTextAnimator(this,
                                                                                                   helperView!!,
                                                                                                   errorView!!)
                                     else null
    /**
     * Fallback size in pixels, used wherever a configured text size is negative; -1 when no usable
     * TextView was found.
     */
    private var defaultFontSize: Float

    init {
        // When both bottom views exist, the error view's size wins, so a text label also falls
        // back to that size.
        if (errorView != null && helperView != null) {
            defaultFontSize = errorView!!.textSize
        } else if (labelView is TextView) {
            defaultFontSize = (labelView as TextView).textSize
        } else {
            defaultFontSize = -1f
        }

        // The listener and providers are attached before resetValue below loads the first value.
        editorHolder.setEditorListener(this)
        editorHolder.setDisplayTextProvider(dataSource)

        // Only picker-style holders get the picker data provider.
        val pickerItem = editorHolder as? IDXDataFormPickerItem
        if(pickerItem != null) {
            pickerItem.setPickerDataProvider(dataSource)
        }

        resetValue()
        setVisibility()
        applySettings()
    }

    fun isActive(): Boolean {
        return editorHolder.isActive
    }

    fun setActive(value: Boolean) {
        setIsActive(value)
    }

    fun isVisible(): Boolean = editorInfo.isVisible

    fun validate(): Boolean {
        return validateCore { dataSource.validate(editorValue) }
    }

    private fun preValidate(value: Any?): Boolean {
        return validateCore { dataSource.preValidate(value) }
    }

    private fun postValidate(): Boolean {
        return validateCore { dataSource.postValidate() }
    }

    /**
     * Read-only editors report success without calling the provider or touching the error display.
     * Otherwise the result is shown and inverted, so true means no error.
     */
    private fun validateCore(getValidationResult: () -> DataFormValidationError): Boolean {
        if(editorInfo.isReadOnly) return true
        val e = getValidationResult()
        updateError(e.hasError, e.errorText)
        return !e.hasError
    }

    fun commit(): Boolean {
        return commitValue(editorValue, true)
    }

    /**
     * Returns false without posting if pre-validation fails. After posting, resetValue reloads
     * from the source, so the editor shows the value as the provider stored it. The return value
     * is the post-validation result.
     */
    fun commitValue(value: Any?, isPreValidationNeeded: Boolean): Boolean {
        if(editorInfo.isReadOnly) return true
        if(isPreValidationNeeded && !preValidate(value)) return false

        dataSource.postValue(value)
        resetValue()
        return postValidate()
    }

    /**
     * Gaining focus does not activate the editor; only losing it deactivates it.
     */
    override fun onFocusChanged(view: View, isFocused: Boolean) {
        if(!isFocused) setIsActive(false)
    }

    /**
     * With validationMode INPUT, preValidate runs here and commitValue is told to skip it, so
     * validation does not run twice. With commitMode INPUT and validationMode LOST_FOCUS,
     * canCommit is true and commitValue pre-validates itself. With any other commitMode nothing is
     * posted, though an INPUT validation error is still shown.
     */
    override fun onValueChanged(view: View, value: Any?) {
        val canCommit = validationMode != CommitMode.INPUT || preValidate(value)
        if(commitMode == CommitMode.INPUT && canCommit) {
            commitValue(value, validationMode != CommitMode.INPUT)
        }
    }

    /**
     * Same pattern as onValueChanged, using the holder's current value and the LOST_FOCUS mode.
     */
    private fun onLostFocus() {
        val canCommit = validationMode != CommitMode.LOST_FOCUS || preValidate(editorValue)
        if(canCommit && commitMode == CommitMode.LOST_FOCUS) commitValue(editorValue, validationMode != CommitMode.LOST_FOCUS)
    }

    private fun setIsActive(value: Boolean) {
        // The early return means onLostFocus runs only on a true-to-false change, not on repeated
        // deactivation.
        if(isActive() == value) return

        editorHolder.isActive = value
        if(!isActive()) onLostFocus()
    }

    private val editorValue: Any?
        get() = editorHolder.value

    val editor: View
        get() = editorHolder.view

    fun getEditorInfo(): DataFormEditorInfo = dataSource.editorInfo

    val commitMode: CommitMode
        get() = dataSource.editorInfo.commitMode

    val validationMode: CommitMode
        get() = dataSource.editorInfo.validationMode

    val value: Any?
        get() = editorHolder.value

    fun resetValue() = editorHolder.setValue(dataSource.sourcePropertyValue)

    /**
     * An EditBase handles its own error display. Otherwise an error is shown with animation.
     * Clearing an error when helper text is empty and no line is reserved switches to helper
     * without animation and hides the helper, so no bottom line remains.
     */
    fun updateError(hasError: Boolean, errorText: String?) {

        if(asDXEditor() != null) {
            asDXEditor()?.hasError = hasError
            asDXEditor()?.errorText = errorText
            return
        }

        if (hasError) {
            errorView!!.text = errorText
            bottomTextAnimator!!.setState(BottomTextState.ERROR, true)
        } else {
            val text = helperView?.text
            if ((text == null || text.isEmpty()) && !editorInfo.reserveBottomTextLine)
            {
                bottomTextAnimator!!.setState(BottomTextState.HELPER, false)
                helperView?.visibility = TextView.GONE
            }
            else
            {
                bottomTextAnimator!!.setState(BottomTextState.HELPER, true)
            }
        }

    }

    /**
     * Returns the error view while the helper is GONE, and the helper otherwise.
     */
    fun currentSubEditorView(): TextView {
        val helper = helperView
        return when (helperView!!.visibility) {
            TextView.GONE -> errorView!!
            else -> helper!!
        }
    }

    fun invalidateSettings() {
        // Refreshes the cached settings from the provider before reapplying them.
        editorInfo = getEditorInfo()
        applySettings()
    }

    fun applySettings() {
        editorHolder.configure()
        editorHolder.setReadOnly(editorInfo.isReadOnly)

        setVisibility()
        applyLabelSettingsIfNeeded(editorInfo)
        applyHelperSettingsIfNeeded(editorInfo)
        applyErrorSettingsIfNeeded(editorInfo)

        val background = editorItem.backgroundView
        background?.setBackgroundColor(editorInfo.backgroundColor)
    }

    private fun setVisibility() {
        // The layout element changes, and the parent relayouts, only when visibility actually
        // differs.
        if (editorLayout.isVisible != editorInfo.isVisible) {
            editorLayout.isVisible = editorInfo.isVisible
            editorView.parent?.requestLayout()
        }

        editorView.visibility = if (editorInfo.isVisible) View.VISIBLE else View.GONE
        labelView?.visibility = if (editorInfo.isVisible && editorInfo.isLabelVisible) TextView.VISIBLE else TextView.GONE
        // Each call resets the bottom text to the helper state without animation.
        bottomTextAnimator?.setState(BottomTextState.HELPER, false)

        editorView.requestLayout()
    }

    fun applyLabelSettingsIfNeeded(settings: DataFormEditorInfo) {
        // An icon on an ImageView takes precedence; if the label type does not match, nothing is
        // applied.
        if (settings.labelIcon != null && labelView is ImageView) {
            applyIconLabelSettings(settings, labelView as ImageView)
        } else if (!settings.labelText.isNullOrEmpty() && labelView is TextView) {
            applyTextLabelSettings(settings, labelView as TextView)
        }
    }

    // The editor is either an EditBase itself or a container whose first child is one
    fun asDXEditor(): EditBase?
    {
        // The first child of a group is checked before the view itself; an empty group falls
        // through to the direct check.
        if(editorView is ViewGroup) {
            val child = (editorView as ViewGroup).getChildAt(0)
            if(child is EditBase) {
                return child
            }
        }
        if(editorView is EditBase) {
            return editorView as EditBase
        }
        return null
    }

    /**
     * Shows the helper when a line is reserved and the error view is GONE, and hides it when no
     * line is reserved and its text is empty. A size of 12 is applied as 12dp, while a negative
     * size restores defaultFontSize in pixels.
     */
    fun applyHelperSettingsIfNeeded(settings: DataFormEditorInfo) {

        if(asDXEditor() != null) {
            asDXEditor()?.helpText = settings.helpText
            asDXEditor()?.bottomTextTypeface = settings.bottomTextTypeface
            asDXEditor()?.helpTextColor = settings.helperFontColor
            asDXEditor()?.reserveBottomTextLine = settings.reserveBottomTextLine
            return
        }

        val v = helperView

        if (v == null) return
        if (settings.helpText != v.text) v.text = settings.helpText

        if(settings.reserveBottomTextLine && errorView?.visibility == TextView.GONE)
        {
            v.visibility = TextView.VISIBLE
        }

        if(!settings.reserveBottomTextLine)
        {
            val text = v.text
            if (text == null || text.isEmpty())
            {
                v.visibility = TextView.GONE
            }
        }

        if (settings.bottomTextTypeface != v.typeface) v.typeface = settings.bottomTextTypeface
        if (settings.bottomTextSize >= 0) v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, settings.bottomTextSize.toFloat())
        else v.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize)
        v.setTextColor(settings.helperFontColor)
    }

    /**
     * Same typeface, size and colour rules as the helper view, but without any visibility change.
     */
    fun applyErrorSettingsIfNeeded(settings: DataFormEditorInfo) {

        if(asDXEditor() != null) {
            asDXEditor()?.bottomTextTypeface = settings.bottomTextTypeface
            asDXEditor()?.bottomTextSize = settings.bottomTextSize
            asDXEditor()?.errorColor = settings.errorFontColor
            return
        }

        val v = errorView

        if (v == null) return
        if (settings.bottomTextTypeface != v.typeface) v.typeface = settings.bottomTextTypeface
        if (settings.bottomTextSize >= 0) v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, settings.bottomTextSize.toFloat())
        else v.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize)
        v.setTextColor(settings.errorFontColor)
    }

    fun applyTextLabelSettings(settings: DataFormEditorInfo, label: TextView) {
        label.setTextColor(settings.labelFontColor)
        if (settings.labelText != label.text) label.text = settings.labelText
        if (settings.labelTextTypeface != label.typeface) label.typeface = settings.labelTextTypeface
        if (settings.labelTextSize >= 0) label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, settings.labelTextSize.toFloat())
        else label.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFontSize)
    }

    /**
     * The icon is tinted with the label font colour.
     */
    fun applyIconLabelSettings(settings: DataFormEditorInfo, label: ImageView) {
        if (label.drawable != settings.labelIcon) label.setImageDrawable(settings.labelIcon)
        label.setColorFilter(settings.labelFontColor)
    }

    /**
     * Has no effect here.
     */
    override fun markDirty() {}
}
