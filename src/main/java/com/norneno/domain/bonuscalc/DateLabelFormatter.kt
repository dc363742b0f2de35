/*
 * Turns dates into display labels. Today's date becomes the "today" string, a date in the current
 * year becomes day and month, and any other date also gets its year. formatRelativeDate joins that
 * label with an HH:mm time through a pattern taken from string resources. The formatters and the
 * pattern are created lazily on first use, so the default locale at that moment stays in effect
 * for the rest of the process.
 */
package com.norneno.domain.bonuscalc

import android.annotation.SuppressLint
import android.text.format.DateUtils
import app.data.mapping.getStringRes
import com.norneno.domain.schedule.CalendarFactory
import com.norneno.domain.schedule.LocalizedDateFormat
import ru.NorneNo.MskNakrytPolyanu.R
import java.util.Calendar
import java.util.Date
import java.util.Locale

@SuppressLint("ConstantLocale")
object DateLabelFormatter {
    /**
     * The JvmName renames the property getter so it does not clash with the private
     * getDayMonthFormat() function on the JVM. The same applies to the other lazy fields.
     */
    @get:JvmName("dayMonthFormatLazy") private val dayMonthFormat by lazy {
        LocalizedDateFormat("d MMMM", Locale.getDefault())
    }

    @get:JvmName("dayMonthYearFormatLazy") private val dayMonthYearFormat by lazy {
        LocalizedDateFormat("d MMMM yyyy", Locale.getDefault())
    }

    @get:JvmName("timeFormatLazy") private val timeFormat by lazy {
        LocalizedDateFormat("HH:mm", Locale.getDefault())
    }

    @get:JvmName("timeFormatPatternLazy") private val timeFormatPattern by lazy {
        getStringRes(R.string.notification_time_format)
    }

    fun formatRelativeDate(date: Date): String {
        val currentYear = CalendarFactory.nowWithDelay().get(Calendar.YEAR)
        // The calendar from nowWithDelay is reset to the given date only to read that date's year,
        // which is compared with the current one.
        val dateYear = CalendarFactory.nowWithDelay().apply { time = date }.get(Calendar.YEAR)

        val dateStr = when {
            // The "today" check comes first, so today's date never reaches the year-based formats.
            DateUtils.isToday(date.time) -> getStringRes(R.string.general_today)
            currentYear != dateYear -> getDayMonthYearFormat().format(date)
            else -> getDayMonthFormat().format(date)
        }

        val timeStr = getTimeFormat().format(date)
        // The resource pattern receives the date label as its first argument and the time as its
        // second.
        return String.format(getTimeFormatPattern(), dateStr, timeStr)
    }

    fun formatDateLabel(date: Date): String {
        val currentYear = CalendarFactory.nowWithDelay().get(Calendar.YEAR)
        val dateYear = CalendarFactory.nowWithDelay().apply { time = date }.get(Calendar.YEAR)
        return when {
            DateUtils.isToday(date.time) -> getStringRes(R.string.general_today)
            currentYear != dateYear -> getDayMonthYearFormat().format(date)
            else -> getDayMonthFormat().format(date)
        }
    }

    fun formatTime(date: Date): String {
        return getTimeFormat().format(date)
    }

    private fun getTimeFormatPattern(): String {
        return timeFormatPattern
    }

    private fun getDayMonthYearFormat(): LocalizedDateFormat {
        return dayMonthYearFormat
    }

    private fun getDayMonthFormat(): LocalizedDateFormat {
        return dayMonthFormat
    }

    private fun getTimeFormat(): LocalizedDateFormat {
        return timeFormat
    }
}
