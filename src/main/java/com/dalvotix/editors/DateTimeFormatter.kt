/*
 * Declares how a date, given its calendar fields, and a time are turned into text.
 */
package com.dalvotix.editors

import java.util.Date

interface DateTimeFormatter {
    fun formatDate(value: Date, year: Int, month: Int, dayOfMonth: Int, hour: Int, minute: Int, second: Int): CharSequence
    fun formatTime(value: Date): CharSequence
}
