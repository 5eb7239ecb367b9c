package com.dalvotix.editors

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import com.dalvotix.editors.utils.DateContainer
import com.dalvotix.editors.utils.DateConverter
import java.util.Date
import java.util.Locale

/**
 * Shows a date through a DateTimeFormatter; a tap opens the platform's date picker, and the picked
 * date becomes the value. Values are clamped to 0001-01-01 .. 9999-12-31 23:59:59.
 */
open class DateEdit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditBase(context, attrs) {
    /**
     * The locale is read once, when the editor is created.
     */
    internal val converter = DateConverter(Locale.getDefault())

    var dateTimeFormatter: DateTimeFormatter = DefaultDateTimeFormatter()
        set(value) {
            field = value
            showValue()
        }

    /**
     * Told when the value changes.
     */
    var valueChangedListener: ((Date?) -> Unit)? = null

    var value: Date? = null
        set(value) {
            // The stored date is rebuilt from the converter's calendar fields, which clamps it to
            // the supported range. The listener gets that stored copy, on every set, including
            // null.
            field = value?.let { Date(converter.getDateContainer(it.time).timeInMillis) }
            showValue()
            valueChangedListener?.invoke(field)
        }

    init {
        // Not focusable, so a tap opens the picker instead of the keyboard.
        editText.isFocusable = false
        editText.isCursorVisible = false
        editText.setOnClickListener { showPicker() }
    }

    /**
     * The current value's calendar fields, or now's when there is no value.
     */
    internal fun currentFields(): DateContainer = converter.getDateContainer((value ?: Date()).time)

    internal open fun format(value: Date, fields: DateContainer): CharSequence =
        dateTimeFormatter.formatDate(value, fields.year, fields.month, fields.dayOfMonth, fields.hour, fields.minute, fields.second)

    /**
     * Open so that TimeEdit can show a time picker instead.
     */
    protected open fun showPicker() {
        val fields = currentFields()
        // The picked day keeps the current hour, minute and second.
        DatePickerDialog(context, { _, year, month, dayOfMonth ->
            value = Date(converter.getDateContainer(year, month, dayOfMonth, fields.hour, fields.minute, fields.second).timeInMillis)
        }, fields.year, fields.month, fields.dayOfMonth).show()
    }

    private fun showValue() {
        val v = value
        // No value shows as empty text.
        editText.setText(if (v == null) "" else format(v, converter.getDateContainer(v.time)))
        markDirty()
    }
}
