/*
 * Clock readings and time formatting: dates in a chosen pattern, durations as mm:ss, countdowns
 * as HH:mm:ss, and whether a timestamp is older than the refresh interval.
 */
package com.quaronia.finevideo.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {

    /** How long a loaded value stays fresh. */
    private const val refreshIntervalMillis = 5 * 60 * 1000L

    enum class FormatTimeType(val pattern: String) {
        yyyyMMdd_zh("yyyy年MM月dd日")
    }

    @JvmStatic fun now(): Long = System.currentTimeMillis()

    @JvmStatic fun currentTime(): Long = System.currentTimeMillis()

    @JvmStatic
    fun format(millis: Long, type: FormatTimeType): String =
        SimpleDateFormat(type.pattern, Locale.getDefault()).format(Date(millis))

    @JvmStatic
    fun formatTime(millis: Long, type: FormatTimeType): String = format(millis, type)

    /** Whole seconds as two digits, e.g. 3 gives "03". */
    @JvmStatic
    fun formatTime(seconds: Int): String = String.format(Locale.US, "%02d", seconds)

    @JvmStatic
    fun millisToSeconds(millis: Long): Long = millis / 1000

    /** A play position in milliseconds as mm:ss. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val seconds = millis / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    /** Remaining seconds as HH:mm:ss. */
    @JvmStatic
    fun formatCountDown(seconds: Long): String =
        String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)

    /** True when the timestamp (0 for never) is older than the refresh interval. */
    @JvmStatic
    fun isOutdated(timeMillis: Long): Boolean = System.currentTimeMillis() - timeMillis > refreshIntervalMillis
}
