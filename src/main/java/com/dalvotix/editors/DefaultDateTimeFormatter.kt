package com.dalvotix.editors

import java.text.DateFormat
import java.util.Date

/**
 * The formatter DateEdit and TimeEdit use when their caller gives none: the locale's medium date
 * and short time formats.
 */
internal class DefaultDateTimeFormatter : DateTimeFormatter {
    /**
     * Only value is formatted; the separate fields are ignored. The default locale is read on
     * every call.
     */
    override fun formatDate(value: Date, year: Int, month: Int, dayOfMonth: Int, hour: Int, minute: Int, second: Int): CharSequence =
        DateFormat.getDateInstance(DateFormat.MEDIUM).format(value)

    override fun formatTime(value: Date): CharSequence = DateFormat.getTimeInstance(DateFormat.SHORT).format(value)
}
