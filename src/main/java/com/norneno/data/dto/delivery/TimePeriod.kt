package com.norneno.data.dto.delivery

import java.util.Calendar

/** One working period of a day, "10:00" to "22:00"; empty strings mean a day off. Begin and end are milliseconds of the day. */
data class TimePeriod(val beginString: String = "", val endString: String = "") : java.io.Serializable {
    val begin: Long
        get() = millisOf(beginString)

    val end: Long
        get() = millisOf(endString)

    val isDayOff: Boolean
        get() = beginString.isEmpty() || endString.isEmpty()

    val isAllDay: Boolean
        get() = beginString == "00:00" && (endString == "23:59" || endString == "24:00")

    /** Whether the time of day of [calendar] falls in the period; [includeBegin] counts the first minute as inside. */
    fun isCurrentTimeBetweenTimePeriod(calendar: Calendar, includeBegin: Boolean): Boolean {
        if (isDayOff) return false
        val time = calendar.get(Calendar.HOUR_OF_DAY) * 3600000L + calendar.get(Calendar.MINUTE) * 60000L
        return (begin < time || includeBegin && begin == time) && time <= end
    }

    override fun toString() = "$beginString - $endString"

    companion object {
        fun empty() = TimePeriod()

        private fun millisOf(time: String): Long {
            val parts = time.split(":").map { it.toLongOrNull() }
            return if (parts.size == 2 && parts[0] != null && parts[1] != null) parts[0]!! * 3600000L + parts[1]!! * 60000L else 0L
        }
    }
}
