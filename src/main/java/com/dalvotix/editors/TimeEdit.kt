package com.dalvotix.editors

import android.app.TimePickerDialog
import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import com.dalvotix.editors.utils.DateContainer
import java.util.Date

/**
 * A DateEdit for the time of day: it shows the time through the formatter, and a tap opens the
 * platform's time picker.
 */
open class TimeEdit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DateEdit(context, attrs) {

    /**
     * Shows only the time; the date fields are ignored.
     */
    override fun format(value: Date, fields: DateContainer): CharSequence = dateTimeFormatter.formatTime(value)

    override fun showPicker() {
        val fields = currentFields()
        // The picked time keeps the current date, and its seconds become 0. The 12- or 24-hour
        // clock follows the device setting.
        TimePickerDialog(context, { _, hour, minute ->
            value = Date(converter.getDateContainer(fields.year, fields.month, fields.dayOfMonth, hour, minute, 0).timeInMillis)
        }, fields.hour, fields.minute, DateFormat.is24HourFormat(context)).show()
    }
}
