/*
 * Formats durations as clock strings: HH:MM:SS under one day, and D:HH:MM:SS from one day up.
 * formatMinutes converts a minute count string to milliseconds first.
 */
package app.order

object TimeFormatter {
    fun formatMinutes(value: String?): String {
        // Null or non-numeric input falls back to zero, giving "00:00:00".
        if (value == null) return formatDuration(0)
        return try {
            formatDuration(value.toLong() * 60 * 1000)
        } catch (nan: NumberFormatException) {
            formatDuration(0)
        }
    }

    fun formatDuration(millis: Long): String {
        val sec = millis / 1000
        val min = sec / 60
        val hours = min / 60
        val days = hours / 24
        // For example, "90" minutes gives 5400 seconds, which becomes "01:30:00". "1500" minutes
        // gives 25 hours, which becomes "1:01:00:00".
        return if (days >= 1) {
            String.format("%d:%02d:%02d:%02d", days, hours % 24, min % 60, sec % 60)
        } else {
            String.format("%02d:%02d:%02d", hours % 24, min % 60, sec % 60)
        }
    }
}
