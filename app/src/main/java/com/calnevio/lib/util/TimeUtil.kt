/*
 * Formats with a new SimpleDateFormat on each call, in the default locale and time zone.
 */
package com.calnevio.lib.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtil {
    fun formatTime(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** time: milliseconds since 1970. */
    fun formatTime(time: Long, pattern: String): String = formatTime(Date(time), pattern)
}
