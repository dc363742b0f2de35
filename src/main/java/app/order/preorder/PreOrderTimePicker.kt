/*
 * Lets the user pick a pre-order date and time in a bottom sheet, then checks the choice against a
 * window and the branch's pickup or delivery hours. The window starts a minimum number of minutes
 * from now and ends a configured number of days ahead. updateLimits refreshes the shared bounds
 * and maxDays before the picker opens and again in each validation, so the limits follow the
 * clock. A picked value goes through select and dispatchResult, which call validate and send the
 * outcome to one of three optional callbacks set beforehand. Error texts list the day's open
 * periods, which describeAvailablePeriods builds.
 */
package app.order.preorder

import android.content.Context
import app.domain.setters.address.BaseActivity
import app.data.mapping.createBottomDialog
import app.data.mapping.getStringRes
import app.data.mapping.showMessage
import app.prefs.LocationPrefs
import app.order.countdown.OrderCountdownTimer
import app.prefs.SettingsPreferences
import app.ui.dialog.addCancelButton
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.settings.getMaximumTimeDays
import com.norneno.data.dto.settings.getMinimumTimeMinutes
import com.norneno.domain.bonuscalc.DeliveryCalculator
import com.norneno.domain.bonuscalc.TimeSettings
import com.norneno.domain.schedule.CalendarFactory
import com.norneno.domain.schedule.DayComparator
import com.norneno.domain.schedule.LocalizedDateFormat
import com.norneno.domain.schedule.ScheduleChecker
import com.norneno.presentation.feature.personalinfo.view.DateTimePickerView
import ru.NorneNo.MskNakrytPolyanu.R
import java.util.Calendar
import java.util.Locale

class PreOrderTimePicker {

    /**
     * Absolute epoch-millisecond bounds of the allowed window; they stay 0 until updateLimits
     * first runs.
     */
    private var minAllowedTimeMillis: Long = 0
    private var maxAllowedTimeMillis: Long = 0
    /**
     * Day count put into the maximum-interval error; it is 7 when no maximum is configured.
     */
    private var maxDays = 0
    /**
     * Read once when the instance is created, so this instance does not see a later change of the
     * pickup setting.
     */
    private var pickupMode: Boolean = LocationPrefs.isPickupAddressBranch()
    /**
     * errorCallback gets the validation message, emptyCallback fires when the picker returns no
     * date, and calendarCallback gets a date that passed validation.
     */
    private var errorCallback: ((String) -> Unit)? = null
    private var emptyCallback: (() -> Unit)? = null
    private var calendarCallback: ((Calendar) -> Unit)? = null

    /**
     * Used only by formatDate: a 24-hour time followed by day/month/year.
     */
    private val dateFormat = LocalizedDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault())

    /**
     * Validates calendar and shows a dialog with error message in case the date is invalid
     *
     * @return boolean variable specifying is date valid
     */
    fun validateAndShow(calendar: Calendar?, context: Context): Boolean {
        // Stays false for a null calendar, and no dialog is shown then.
        var isValid = false
        if (calendar != null) {
            val errorMsg = validate(calendar)
            // A non-empty error is shown in a message dialog whose only button is a no-op cancel.
            if (!errorMsg.isNullOrEmpty()) {
                context.showMessage(errorMsg) {
                    addCancelButton {}
                }
            }
            isValid = errorMsg == null
        }
        return isValid
    }

    fun formatDate(calendar: Calendar): String =
        dateFormat.format(calendar.time)

    fun setErrorCallback(callback: ((String) -> Unit)?) {
        this.errorCallback = callback
    }

    fun setEmptyCallback(callback: (() -> Unit)?) {
        this.emptyCallback = callback
    }

    fun setCalendarCallback(callback: ((Calendar) -> Unit)?) {
        this.calendarCallback = callback
    }

    /**
     * Shows a dialog with date/time picker
     */
    fun showPicker(context: Context, calendar: Calendar?) {
        updateLimits()

        // Returns without showing anything when the context is not a BaseActivity, because the
        // dialog needs its fragment manager.
        val activity = context as? BaseActivity ?: return

        val picker = DateTimePickerView(context)

        val bottomDialog = activity.createBottomDialog(picker, false, true)

        // The picker is limited to the current bounds and starts at the given calendar's time, or
        // at its own default when null. The chosen value goes through select, which validates it
        // again with freshly recomputed bounds.
        picker.setup(
            minAllowedTimeMillis,
            maxAllowedTimeMillis,
            calendar?.timeInMillis
        ) { newCalendar ->
            select(newCalendar)
            // Closes the sheet after the result is dispatched, whether it passed or failed.
            bottomDialog.close()
        }

        val fragmentManager = activity.supportFragmentManager
        bottomDialog.show(fragmentManager, "BottomDialog")
    }

    /**
     * A null from the picker means no date was chosen, so only emptyCallback runs.
     */
    private fun select(calendar: Calendar?) {
        if (calendar != null) {
            dispatchResult(calendar)
        } else {
            emptyCallback?.invoke()
        }
    }

    /**
     * Checks in order: before now, inside the minimum lead time, past the maximum, then outside
     * open hours. The first failing check picks the message, and null means valid. Example: with a
     * 60-minute minimum at 12:00, 12:30 fails the second check, while 13:30 goes on to the hours
     * check.
     */
    private fun validate(selectedCalendar: Calendar): String? {
        var error: String? = null

        // Now is read before updateLimits, so the "before now" check and the bounds use separate
        // clock reads.
        val currentTime = CalendarFactory.nowWithDelay().timeInMillis
        updateLimits()
        val selectedTime = selectedCalendar.timeInMillis

        if (selectedTime < currentTime) {
            error = getStringRes(R.string.pre_order_error_time_before)
        } else if (minAllowedTimeMillis > selectedTime) {
            val minimumTimeMinutes =
                getMinimumTimeMinutes(SettingsPreferences.settings?.preOrderSettings, pickupMode)

            error = String.format(
                getStringRes(R.string.pre_order_error_min_interval),
                minimumTimeMinutes
            )
        } else if (maxAllowedTimeMillis < selectedTime) {
            val maxCal = Calendar.getInstance()
            maxCal.timeInMillis = maxAllowedTimeMillis

            // Past the limit but still on the last allowed day, the message lists that day's
            // periods, capped at the maximum. It falls back to the day-count message only when no
            // period is open.
            if (DayComparator.isSameDay(selectedCalendar, maxCal)) {
                val periods: String = describeAvailablePeriods(selectedCalendar)
                if (periods.isEmpty()) {
                    error = String.format(getStringRes(R.string.pre_order_error_max_interval), maxDays)
                } else {
                    error = String.format(
                        getStringRes(if (pickupMode) R.string.pre_order_error_pickup_time
                            else R.string.pre_order_error_delivery_time
                        ),
                        periods
                    )
                }
            } else {
                error =
                    String.format(getStringRes(R.string.pre_order_error_max_interval), maxDays)
            }
        } else {
            val isOpen = if (pickupMode) DeliveryCalculator.isPickupOpen(selectedCalendar, true)
                else DeliveryCalculator.isDeliveryOpen(selectedCalendar, true)

            if (!isOpen) {
                error = errorForDay(pickupMode, selectedCalendar)
            }
        }
        return error
    }

    /**
     * Gives the day-off message when the day has no open periods; otherwise it gives a message
     * listing them.
     */
    private fun errorForDay(isPickup: Boolean, calendar: Calendar): String {
        val periods = describeAvailablePeriods(calendar)
        return if (periods.isEmpty()) {
            getStringRes(if (isPickup) R.string.pre_order_error_pickup_day_off else R.string.pre_order_error_day_off)
        } else {
            String.format(
                getStringRes(
                    if (isPickup) R.string.pre_order_error_pickup_time else R.string.pre_order_error_delivery_time
                ), periods
            )
        }
    }

    /**
     * Builds a comma-separated list of "start - end" texts for the calendar's weekday in the
     * branch work time, skipping day-off periods. An empty string means nothing is open that day.
     */
    private fun describeAvailablePeriods(calendar: Calendar): String {
        val branch = LocationPrefs.getBranch()
        val timeDay = DeliveryCalculator.getWorkTimeDay(calendar, branch?.workTime)
        val periods = ArrayList<String>()
        for (period in timeDay.periods) {
            var periodText: String? = null
            if (!period.isDayOff) {
                val minDate: Calendar = minDateFrom()
                val startsThisDay = !continuesFromPreviousDay(calendar, period)
                // On the earliest allowed day, a period already under way at that earliest time
                // starts from it, rounded to five minutes, instead of from its own begin.
                if (DayComparator.isSameDay(calendar, minDate) &&
                    period.isCurrentTimeBetweenTimePeriod(minDate, startsThisDay)
                ) {
                    periodText = ScheduleChecker.formatTime(ScheduleChecker.roundToFiveMinutes(minDate))
                } else {
                    // Adds the offset converted from minutes to milliseconds, e.g. an offset of 15
                    // adds 900,000. A period carried over from the previous day keeps its raw
                    // begin.
                    var beginTime = period.begin + 60 * (TimeSettings.periodBeginOffsetMinutes() * 1000)
                    if (!startsThisDay) {
                        beginTime = period.begin
                    }
                    periodText = ScheduleChecker.formatTime(CalendarFactory.createUtcCalendar(beginTime))
                }
                val maxDate: Calendar = maxDateFrom()
                // On the last allowed day, a period that contains the maximum ends at the rounded
                // maximum instead of at its own end.
                val end =
                    if (DayComparator.isSameDay(calendar, maxDate) &&
                        period.isCurrentTimeBetweenTimePeriod(maxDate, true)
                    ) {
                        ScheduleChecker.formatTime(ScheduleChecker.roundToFiveMinutes(maxDate, true))
                    } else {
                        period.endString
                    }
                periodText = "$periodText - $end"
            }

            if (periodText != null) {
                periods.add(periodText)
            }
        }
        return periods.joinToString()
    }

    /**
     * Validates again at dispatch time, so the callbacks see the result against the current
     * bounds.
     */
    private fun dispatchResult(calendar: Calendar) {
        val errorMsg = validate(calendar)
        if (errorMsg == null) {
            calendarCallback?.invoke(calendar)
        } else {
            errorCallback?.invoke(errorMsg)
        }
    }

    /**
     * The default argument is now, and the result adds the configured maximum days. An unset
     * maximum adds 0 here, as there is no one-week default as in updateLimits.
     */
    private fun maxDateFrom(calendar: Calendar = CalendarFactory.nowWithDelay()): Calendar {
        val maxTimeDays = SettingsPreferences.settings?.preOrderSettings?.getMaximumTimeDays(pickupMode) ?: 0L
        val maxDate = CalendarFactory.nowWithDelay()
        maxDate.timeInMillis = calendar.timeInMillis + maxTimeDays * OrderCountdownTimer.MILLIS_IN_DAY
        return maxDate
    }

    /**
     * Now plus TimeSettings.minimumTimeMinutes, e.g. 45 minutes adds 2,700,000 ms.
     */
    private fun minDateFrom(calendar: Calendar = CalendarFactory.nowWithDelay()): Calendar {
        val minTimeMinutes = TimeSettings.minimumTimeMinutes()
        val minDate = CalendarFactory.nowWithDelay()
        minDate.timeInMillis = calendar.timeInMillis + minTimeMinutes * 60000L
        return minDate
    }

    private fun updateLimits() {
        val currentTime = CalendarFactory.nowWithDelay()
        minAllowedTimeMillis = currentTime.timeInMillis + TimeSettings.minimumTimeMinutes() * 60000L

        val maximumTimeDays = SettingsPreferences.settings?.preOrderSettings?.getMaximumTimeDays(
            pickupMode
        ) ?: 0L

        // Without a configured maximum the window is one week
        if (maximumTimeDays == 0L) {
            maxAllowedTimeMillis = 604800000L
            maxDays = 7
        } else {
            // E.g. 3 days gives 3 × MILLIS_IN_DAY; now is added below.
            maxAllowedTimeMillis = OrderCountdownTimer.MILLIS_IN_DAY * maximumTimeDays
            maxDays = maximumTimeDays.toInt()
        }
        // Both branches store a duration, which becomes an absolute time here.
        maxAllowedTimeMillis += currentTime.timeInMillis
    }

    /**
     * True when this period begins at 00:00 and any period of the previous weekday ends at 23:59,
     * meaning one shift is split at midnight.
     */
    private fun continuesFromPreviousDay(calendar: Calendar, countDay: TimePeriod): Boolean {
        // Previous day's schedule
        var dayIndex = DeliveryCalculator.getDayIndex(calendar)
        // Index 0 wraps to 6, so the day before the first weekday is the last.
        dayIndex = if (dayIndex == 0) 6 else dayIndex - 1

        val oldDayTimePeriods = LocationPrefs.getBranch()?.workTime?.days?.get(dayIndex)?.periods
        if (oldDayTimePeriods != null) {
            // The previous day runs until 23:59 and this period starts at 00:00
            val endsAtDayEnd = oldDayTimePeriods.any {
                val endString = it.endString

                endString == "23:59"
            }
            if (endsAtDayEnd && countDay.beginString == "00:00") {
                return true
            }
        }
        return false
    }
}
