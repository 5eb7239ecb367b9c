/*
 * Checks that DateConverter clamps millisecond instants into years 1 to 9999 and round-trips dates
 * inside that range.
 */
package com.dalvotix.editors.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

class DateConverterTest {
    /**
     * month is zero-based as in Calendar, so 11 is December and 1 is February.
     */
    private fun fields(c: DateContainer) = listOf(c.year, c.month, c.dayOfMonth, c.hour, c.minute, c.second)

    @Test
    fun clampsBelowYearOneAndAboveYear9999() {
        val converter = DateConverter(Locale.US)
        assertEquals(listOf(1, 0, 1, 0, 0, 0), fields(converter.getDateContainer(Long.MIN_VALUE / 2)))
        assertEquals(listOf(9999, 11, 31, 23, 59, 59), fields(converter.getDateContainer(Long.MAX_VALUE / 2)))
        val inRange = converter.getDateContainer(2020, 1, 29, 10, 30, 15)
        assertEquals(listOf(2020, 1, 29, 10, 30, 15), fields(converter.getDateContainer(inRange.timeInMillis)))
    }
}
