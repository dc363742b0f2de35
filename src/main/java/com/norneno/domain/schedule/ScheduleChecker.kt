package com.norneno.domain.schedule

import com.crashlytics.CrashlyticsManager
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.domain.bonuscalc.TimeSettings
import java.util.Calendar

/**
 * Утилита для проверки графика работы заведения.
 */
object ScheduleChecker {

    /**
     * This formatter is built on first use, not when the object loads.
     */
    private val hourMinuteFormat by lazy { LocalizedDateFormat("HH:mm") }

    /**
     * Проверяет, открыто ли заведение сейчас по переданному графику.
     *
     * @param periods список периодов работы
     * @return true если открыто сейчас
     */
    fun isOpenNow(periods: List<TimePeriod>?): Boolean {
        if (periods == null) return false
        // The delay flags stay at their defaults here, so each period's begin is compared
        // unshifted.
        val now = CalendarFactory.nowWithDelay()
        return isOpenAt(periods, now)
    }

    /**
     * Проверяет, открыто ли заведение в указанную дату/время
     * по переданному графику.
     *
     * @param periods      список периодов работы
     * @param cal          дата/время для проверки
     * @param applyDelay   применять задержку (TimeSettings.getDelayMinutes())
     * @param useStrictZeroBegin если true, к периодам, начинающимся в 00:00,
     *                           задержка не применяется
     * @return true если открыто в указанное время
     */
    fun isOpenAt(
        periods: List<TimePeriod>,
        cal: Calendar,
        applyDelay: Boolean = false,
        useStrictZeroBegin: Boolean = false,
    ): Boolean {
        val h = cal.get(Calendar.HOUR_OF_DAY)
        val m = cal.get(Calendar.MINUTE)
        return periods.any { period ->
            isWithinPeriod(period, h, m, applyDelay, useStrictZeroBegin)
        }
    }

    private fun isWithinPeriod(
        period: TimePeriod,
        h: Int,
        m: Int,
        applyDelay: Boolean,
        useStrictZeroBegin: Boolean,
    ): Boolean {
        // Milliseconds since midnight with seconds dropped. For example, 09:30 gives 9·3,600,000 +
        // 30·60,000 = 34,200,000.
        val time = h * 60 * 60 * 1000L + m * 60 * 1000L

        if (!applyDelay) {
            // Both ends are inclusive, so a period ending at 18:00 still counts as open at 18:00.
            return period.begin <= time && time <= period.end
        }

        // Проверка с делей: применяется к begin, не к end
        // Особый случай: периоды, начинающиеся в 00:00, работают с начала дня
        val delayBegin = if (useStrictZeroBegin && period.beginString == "00:00") {
            // Matches only the exact string "00:00".
            0
        } else {
            // Only begin is shifted. With a 30-minute delay (1,800,000 ms), a period starting at
            // 10:00 first counts as open at 10:30, and its end stays the same.
            TimeSettings.getDelayMinutes() * 60 * 1000
        }

        val adjustedBegin = period.begin + delayBegin
        return adjustedBegin <= time && time <= period.end
    }

    /**
     * Парсит строку времени вида "HH:mm" в миллисекунды от начала дня.
     *
     * @param time строка времени "HH:mm"
     * @return миллисекунды от начала дня, или 0 при ошибке парсинга
     */
    fun parseTimeToMillis(time: String): Long = try {
        val parts = time.split(":")
        // A string without ":" makes parts[1] throw. The error is caught and returns 0, which is
        // the same value as "00:00".
        val h = parts[0].toInt() * 60L * 60L * 1000L
        val m = parts[1].toInt() * 60L * 1000L
        h + m
    } catch (e: Exception) {
        CrashlyticsManager.logThrowable(e)
        0L
    }

    /**
     * Округляет время до кратного 5 минутам.
     * Если время уже кратно 5, возвращает то же время.
     *
     * @param cal исходный Calendar
     * @param isDelay если true, округляет вниз, иначе вверх
     * @return новый Calendar, округленный до 5 минут (или исходный)
     */
    fun roundToFiveMinutes(cal: Calendar, isDelay: Boolean = false): Calendar {
        // Whole minutes since the epoch, with seconds and milliseconds dropped. Rounding uses this
        // absolute minute count.
        val minutes = cal.timeInMillis / (60 * 1000)
        val nums = minutes / 5
        return if (minutes / 5.toDouble() != nums.toDouble()) {
            // For example, 12:07 becomes 12:10, or 12:05 when isDelay is true. Seconds are zeroed
            // in the result.
            val newMin = if (isDelay) 0 else 5
            val newTime = 60 * 1000 * (nums * 5 + newMin)
            // Only the instance is reused here, because its time is overwritten on the next line.
            val newCal = CalendarFactory.nowWithDelay()
            newCal.apply { timeInMillis = newTime }
        } else {
            // Already a multiple of 5 minutes: the same instance is returned with its seconds
            // kept.
            cal
        }
    }

    /**
     * Форматирует Calendar в строку времени "HH:mm".
     */
    fun formatTime(c: Calendar): String =
            "%02d".format(c.get(Calendar.HOUR_OF_DAY)) + ":" + "%02d".format(c.get(Calendar.MINUTE))
}
