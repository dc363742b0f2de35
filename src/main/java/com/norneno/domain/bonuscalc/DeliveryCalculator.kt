/*
 * Answers delivery and pickup questions for the current location: whether something is open at a
 * moment, and the minimum sums, costs, times and free-delivery thresholds. Data is read on every
 * call from LocationPrefs, BranchDataHolder and SettingsPreferences, and the object holds no
 * cached values. Schedule checks turn a Calendar into a zero-based day index and pass that day's
 * periods to ScheduleChecker.
 */
package com.norneno.domain.bonuscalc

import app.prefs.LocationPrefs
import app.prefs.SettingsPreferences
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.delivery.TimePeriod
import com.norneno.data.dto.delivery.WorkTime
import com.norneno.data.dto.delivery.WorkTimeDay
import com.norneno.domain.branch.BranchDataHolder
import com.norneno.domain.schedule.CalendarFactory
import com.norneno.domain.schedule.CalendarUtils
import com.norneno.domain.schedule.ScheduleChecker
import java.util.Calendar

object DeliveryCalculator {

    private fun isExtraSumApplied(): Boolean {
        // Missing delivery info, or the isExtraMinSum flag being off, means the extra sum never
        // applies.
        val info = getDeliveryInfo() ?: return false
        if (!info.isExtraMinSum) return false
        val dayOfWeek = CalendarUtils.getDayOfWeek(CalendarFactory.nowWithDelay())
        // A null extraSumDays list counts as not containing today. The extra sum also needs
        // extraDayPeriods to be open right now.
        val extraSumApplied = info.extraSumDays?.contains(dayOfWeek) == true
        return extraSumApplied && ScheduleChecker.isOpenNow(info.extraDayPeriods ?: emptyList())
    }

    private fun isOtherDeliveryTimeActive(info: DeliveryInfo): Boolean {
        val otherTimePeriods = info.otherDeliveryTimePeriods
        return info.isOtherDeliveryTimeMode == true && ScheduleChecker.isOpenNow(otherTimePeriods)
    }

    private fun getDeliveryInfo(): DeliveryInfo? {
        return LocationPrefs.getDeliveryInfo()
    }

    fun getTimePeriod(calendar: Calendar = CalendarFactory.nowWithDelay(), workTime: WorkTime? = null): TimePeriod {
        val dayIndex = getDayIndex(calendar)
        // Lookup order is the given workTime's daysGlued, then the stored branch's daysGlued, then
        // an empty period.
        val timePeriod = workTime?.daysGlued?.getOrNull(dayIndex)
            ?: LocationPrefs.getBranch()?.workTime?.daysGlued?.getOrNull(dayIndex)
            ?: TimePeriod.empty()
        return timePeriod
    }

    /**
     * Проверяет по расписанию workTime, открыто ли на момент calendar.
     */
    fun isOpenAt(
        workTime: WorkTime?,
        calendar: Calendar = CalendarFactory.nowWithDelay(),
        isKitchenEnabled: Boolean = false
    ): Boolean {
        val workTimeDay = getWorkTimeDay(calendar, workTime)
        // Without a workTime the day is not treated as a continuation of the previous one.
        val isDayContinuation = workTime?.isDayContinuation(getDayIndex(calendar)) ?: false
        return ScheduleChecker.isOpenAt(workTimeDay.periods, calendar, isKitchenEnabled, isDayContinuation)
    }

    fun isWorkTimeOpen(workTime: WorkTime?): Boolean = isOpenAt(workTime)

    /**
     * Проверяет доставку по выбранному району и, при необходимости, по району-редиректу.
     */
    fun isDeliveryOpen(
        calendar: Calendar = CalendarFactory.nowWithDelay(),
        isKitchenEnabled: Boolean = false
    ): Boolean {
        // Falls back to the first district, and returns false when there is no district at all.
        val selectedDistrict = LocationPrefs.getSelectedDistrict() ?: LocationPrefs.getFirstDistrict()
        val checkOpen = selectedDistrict?.let { district ->
            val isOpenNow = isOpenAt(district.workTime, calendar, isKitchenEnabled)
            // The redirect district is checked only when the selected one is closed. A redirect id
            // of 0 skips it.
            if (!isOpenNow && district.redirectDistrictId != 0) {
                val dayIndex = getDayIndex(calendar)
                isOpenInRedirectDistrict(calendar, dayIndex, district.redirectDistrictId, isKitchenEnabled)
            } else {
                isOpenNow
            }
        }
        return checkOpen ?: false
    }

    fun isPickupOpen(
        calendar: Calendar = CalendarFactory.nowWithDelay(),
        isKitchenEnabled: Boolean = false
    ): Boolean {
        val selectedPickupAddress = LocationPrefs.getSelectedPickupAddress() ?: LocationPrefs.getFirstPickupAddress()
        return selectedPickupAddress?.let { isOpenAt(it.workTime, calendar, isKitchenEnabled) } ?: false
    }


    private fun isOpenInRedirectDistrict(
        calendar: Calendar,
        dayIndex: Int,
        redirectDistrictId: Int,
        isKitchenEnabled: Boolean
    ): Boolean {
        // The redirect district is looked up by id among the current city's districts, using its
        // days list at the same day index. A missing district or day gives false.
        val redirectDistrict = LocationPrefs.getCity()?.districts?.find { it.id == redirectDistrictId }
        val redirectWorkTimeDay = redirectDistrict?.workTime?.days?.getOrNull(dayIndex)
        val isDayContinuation = redirectDistrict?.workTime?.isDayContinuation(dayIndex) ?: false
        return redirectWorkTimeDay?.let {
            ScheduleChecker.isOpenAt(it.periods, calendar, isKitchenEnabled, isDayContinuation)
        } ?: false
    }

    fun getDayIndex(calendar: Calendar): Int {
        // Turns CalendarUtils.getDayOfWeek into a zero-based index into the days lists, so a value
        // of 3 selects element 2.
        return CalendarUtils.getDayOfWeek(calendar) - 1
    }

    fun getDeliveryCost(): Double {
        return getDeliveryInfo()?.deliveryCost ?: 0.0
    }

    fun getMinSum(): Double {
        // The extra sum replaces minSumOrder only while isExtraSumApplied holds. Missing info
        // gives 0.0 either way.
        return if (isExtraSumApplied()) {
            getDeliveryInfo()?.extraSum ?: 0.0
        } else {
            getDeliveryInfo()?.minSumOrder ?: 0.0
        }
    }

    fun getMinSumFreeDelivery(): Double {
        return getDeliveryInfo()?.minSumFreeDelivery ?: 0.0
    }

    fun getPreOrderMinutes(): Int? {
        // Returns null if any link in the branch settings chain is missing.
        return BranchDataHolder.getBranchData()?.regionalSettings?.preOrderSettings?.timeLimits?.deliveryLimit?.minimumMinutes
    }

    fun getDeliveryTimeMinutes(): Int {
        val info = getDeliveryInfo() ?: return 0
        // otherDeliveryTime is used only while that mode is on and its periods are open now.
        return if (isOtherDeliveryTimeActive(info)) info.otherDeliveryTime else info.deliveryTime
    }

    fun getWorkTimeDay(calendar: Calendar, workTime: WorkTime?): WorkTimeDay {
        val dayIndex = getDayIndex(calendar)
        // A null workTime or an index outside the days list gives an empty day.
        return workTime?.days?.getOrNull(dayIndex) ?: WorkTimeDay.empty()
    }

    fun isDeliveryAlwaysFree(): Boolean {
        val minSumFreeDelivery = getMinSumFreeDelivery()
        val isPickup = LocationPrefs.isPickupAddressBranch()
        val regionalSettings = SettingsPreferences.getRegionalSettings()
        // Pickup compares against the regional pickup minimum, and delivery compares against
        // getMinSum.
        val minSum = if (isPickup) {
            regionalSettings?.pickupSettings?.minSum ?: 0.0
        } else {
            getMinSum()
        }
        // True when delivery is unpaid, or when a non-zero free threshold is not above the minimum
        // order. With a threshold of 500 and a minimum of 700, any allowed order is already free;
        // with 900 and 700 it is not.
        return !hasPaidDelivery() || (!(minSumFreeDelivery > minSum) && minSumFreeDelivery != 0.0)
    }

    fun hasPaidDelivery(): Boolean {
        return getDeliveryInfo()?.isNotFreeDelivery == true
    }

    fun isFreeDeliveryReached(orderSum: Double): Boolean {
        if (isDeliveryAlwaysFree()) {
            return true
        }
        val freeDeliveryMinSum = getDeliveryInfo()?.minSumFreeDelivery ?: 0.0
        // A threshold below 1.0 means no free delivery. A threshold of 1000 gives false for an
        // order of 999 and true for 1000.
        val isFreeDeliveryAvailable = freeDeliveryMinSum >= 1.0
        val isFreeDeliveryReached = freeDeliveryMinSum <= orderSum
        return isFreeDeliveryAvailable && isFreeDeliveryReached
    }
}
