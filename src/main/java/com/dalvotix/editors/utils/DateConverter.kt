/*
 * Turns epoch milliseconds or calendar fields into DateContainer snapshots, and clamps
 * milliseconds to the span from year 1 to the end of year 9999. Both conversions share one
 * Calendar for the given locale. Each call first sets that calendar and then fillContainer reads
 * its fields back, so calls depend on whatever was set last.
 */
package com.dalvotix.editors.utils

import java.util.Calendar
import java.util.Locale

internal class DateConverter(locale: Locale) {

    private data class DateConstant(
            val year: Int,
            val monthZeroBased: Int,
            val dayOfMonth: Int,
            val hour: Int,
            val minute: Int,
            val second: Int)

    private val calendar = Calendar.getInstance(locale)

    private val minNetDateTimeValue = DateConstant(1, 0, 1, 0, 0, 0)
    private val maxNetDateTimeValue = DateConstant(9999, 11, 31, 23, 59, 59)

    /**
     * These bounds are computed at construction by setting the shared calendar, so they depend on
     * the locale's calendar system and the default time zone.
     */
    private val maxTimeInMillis: Long = getMilliseconds(calendar, maxNetDateTimeValue)
    private val minTimeInMillis: Long = getMilliseconds(calendar, minNetDateTimeValue)

    /**
     * Out-of-range input is clamped rather than rejected, e.g. any value past the maximum yields
     * 9999-12-31 23:59:59.
     */
    fun getDateContainer(timeInMillis: Long): DateContainer {
        when {
            timeInMillis > maxTimeInMillis -> {
                calendar.timeInMillis = maxTimeInMillis
            }
            timeInMillis < minTimeInMillis -> {
                calendar.timeInMillis = minTimeInMillis
            }
            else -> {
                calendar.timeInMillis = timeInMillis
            }
        }

        return fillContainer()
    }

    /**
     * The month is zero-based, as in Calendar, and these fields are not clamped; a lenient
     * calendar rolls overflow such as day 32 into the next month.
     */
    fun getDateContainer(year: Int, month: Int, dayOfMonth: Int, hour: Int, minute: Int, second: Int): DateContainer {
        calendar.set(year, month, dayOfMonth, hour, minute, second)

        return fillContainer()
    }

    private fun fillContainer(): DateContainer {
        val container = DateContainer()
        container.timeInMillis = calendar.timeInMillis
        container.year = calendar.get(Calendar.YEAR)
        container.month = calendar.get(Calendar.MONTH)
        container.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        container.hour = calendar.get(Calendar.HOUR_OF_DAY)
        container.minute = calendar.get(Calendar.MINUTE)
        container.second = calendar.get(Calendar.SECOND)
        return container
    }

    private fun getMilliseconds(calendar: Calendar, value: DateConstant): Long {
        calendar.set(value.year, value.monthZeroBased, value.dayOfMonth, value.hour, value.minute, value.second)
        return calendar.timeInMillis
    }

    fun compareTo(main: Long, compared: Long): Int {
        return when {
            main > compared -> 1
            main == compared -> 0
            else -> -1
        }
    }
}
