package com.norneno.domain.schedule

import app.prefs.LocationPrefs
import com.norneno.domain.bonuscalc.ServerTimeSync
import java.util.Calendar
import java.util.TimeZone

object CalendarFactory {

    /** Now in the city's time zone, corrected by the server clock difference. */
    fun nowWithDelay(): Calendar = Calendar.getInstance(LocationPrefs.getTimeZone()).apply {
        timeInMillis = System.currentTimeMillis() + ServerTimeSync.differenceInTime
    }

    fun createUtcCalendar(millis: Long): Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        timeInMillis = millis
    }
}
