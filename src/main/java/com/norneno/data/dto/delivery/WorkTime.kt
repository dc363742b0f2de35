package com.norneno.data.dto.delivery

/** The periods of one day of the week. */
data class WorkTimeDay(val periods: List<TimePeriod> = listOf()) : java.io.Serializable {
    companion object {
        fun empty() = WorkTimeDay()
    }
}

/** Working hours of a week, Monday first (see WorkTimeWeekSerializer for the JSON). */
data class WorkTime(val days: List<WorkTimeDay> = listOf()) : java.io.Serializable {
    /** One period a day, from the first begin to the last end, for showing. */
    val daysGlued: List<TimePeriod>
        get() = days.map { day ->
            val open = day.periods.filter { !it.isDayOff }
            if (open.isEmpty()) TimePeriod.empty() else TimePeriod(open.first().beginString, open.last().endString)
        }

    /** Whether the day [dayIndex] goes on from the night of the day before (that ends at 23:59, this begins at 00:00). */
    fun isDayContinuation(dayIndex: Int): Boolean {
        if (days.isEmpty()) return false
        val previous = days[(dayIndex + days.size - 1) % days.size]
        return previous.periods.any { it.endString == "23:59" } &&
            days.getOrNull(dayIndex)?.periods?.any { it.beginString == "00:00" } == true
    }
}
