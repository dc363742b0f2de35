package com.norneno.domain.schedule

import app.prefs.LocationPrefs
import java.text.SimpleDateFormat
import java.util.Locale

/** Date format in the city's time zone. */
class LocalizedDateFormat(pattern: String, locale: Locale = Locale.getDefault()) :
    SimpleDateFormat(pattern, locale) {

    init {
        timeZone = LocationPrefs.getTimeZone()
    }

    object Factory {
        /** The user's date and time format of the country. */
        fun createSecondary() = LocalizedDateFormat(LocationPrefs.getDateFormat())
    }
}
