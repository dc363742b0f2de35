package com.norneno.domain.schedule

import java.util.Calendar

object CalendarUtils {

    /** Day of the week from Monday = 1 to Sunday = 7. */
    fun getDayOfWeek(calendar: Calendar): Int = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1
}
