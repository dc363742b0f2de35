/*
 * Turns an order's raw status string into the OrderStatus enum, a display color, a localized
 * label, and flags for countdown and cancellation. Each method has its own when block over the
 * same status strings, so a new status has to be added to every block. The not_processed status is
 * split by PaymentStatusManager: an order waiting for payment stays not processed, and any other
 * becomes not paid. isInactive builds on toOrderStatus, while isCancelable also depends on a
 * settings flag and on the time OrderCountdownTimer reports as left.
 */
package com.norneno.domain.bonuscalc

import android.content.Context
import app.prefs.SettingsPreferences
import app.order.countdown.OrderCountdownTimer
import app.data.mapping.getColorRes
import app.data.mapping.getStringRes
import com.norneno.data.dto.history.Order
import com.norneno.data.dto.history.OrderStatus
import com.norneno.data.dto.payment.PaymentStatusManager
import ru.NorneNo.MskNakrytPolyanu.R

object OrderStatusMapper {

    /**
     * Unknown strings fall back to STATUS_NOT_PROCESSED without any payment check, so an
     * unrecognized status looks the same as an unprocessed one.
     */
    fun toOrderStatus(order: Order): OrderStatus {
        return when (order.status) {
            "cooked" -> OrderStatus.STATUS_IN_COOKED
            "not_processed" -> {
                // Only this branch looks at payment state. For example, not_processed with no
                // pending payment gives STATUS_NOT_PAID.
                if (PaymentStatusManager.isWaitingForPaymentOrder(order)) {
                    OrderStatus.STATUS_NOT_PROCESSED
                } else {
                    OrderStatus.STATUS_NOT_PAID
                }
            }
            "confirmed" -> OrderStatus.STATUS_CONFIRMED
            "ready_to_transit" -> OrderStatus.STATUS_IN_READY_TO_TRANSIT
            "assembly" -> OrderStatus.STATUS_IN_ASSEMBLY
            "canceled" -> OrderStatus.STATUS_CANCELED
            "done" -> OrderStatus.STATUS_IN_DONE
            "wait_remade" -> OrderStatus.STATUS_IN_WAIT_REMADE
            "in_transit" -> OrderStatus.STATUS_IN_TRANSIT
            "part_refund" -> OrderStatus.STATUS_PART_REFUND
            "wait_to_kitchen" -> OrderStatus.STATUS_WAIT_TO_KITCHEN
            "in_kitchen" -> OrderStatus.STATUS_IN_KITCHEN
            "creation" -> OrderStatus.STATUS_CREATION
            else -> OrderStatus.STATUS_NOT_PROCESSED
        }
    }

    /**
     * Returns a resolved color int, not a resource id. Null, empty and not_processed give grey,
     * canceled gives pinkish red, and every other string, unknown ones included, gives pea green.
     */
    fun getStatusColor(context: Context, order: Order): Int {
        val status = order.status
        if (status.isNullOrEmpty()) {
            return context.getColorRes(R.color.grey)
        }

        val colorRes = when (status) {
            "cooked" -> R.color.pea_green
            "not_processed" -> R.color.grey
            "confirmed" -> R.color.pea_green
            "ready_to_transit" -> R.color.pea_green
            "assembly" -> R.color.pea_green
            "canceled" -> R.color.pinkish_red
            "done" -> R.color.pea_green
            "wait_remade" -> R.color.pea_green
            "in_transit" -> R.color.pea_green
            "part_refund" -> R.color.pea_green
            "wait_to_kitchen" -> R.color.pea_green
            "in_kitchen" -> R.color.pea_green
            "creation" -> R.color.pea_green
            else -> R.color.pea_green
        }
        return context.getColorRes(colorRes)
    }

    /**
     * True only when both countdown fields are non-null and the status is not canceled, done or
     * not_processed. Unknown or null statuses count as active.
     */
    fun isCountdownActive(order: Order): Boolean {
        return (order.minutesToDone != null &&
                order.timestampCountdown != null &&
                when (order.status) {
                    "canceled", "done", "not_processed" -> false
                    else -> true
                })
    }

    /**
     * To be cancelable, the countdown setting must be on, the status must be non-empty and not
     * canceled, done or not_processed, and at least one full second must be left.
     */
    fun isCancelable(order: Order): Boolean {
        if (!SettingsPreferences.isOrderCountdownEnabled()) {
            return false
        }

        if (order.status.isEmpty()) {
            return false
        }

        val isInactiveStatus = when (order.status) {
            "canceled", "done", "not_processed" -> true
            else -> false
        }
        if (isInactiveStatus) {
            return false
        }

        val timeRemaining = OrderCountdownTimer.calculateMillisLeft(order)
        // For example, 999 ms left returns false and 1000 ms left returns true.
        return timeRemaining >= 1000L
    }

    /**
     * Uses the mapped enum, not the raw string, so cooked counts as inactive here even though
     * isCountdownActive and isCancelable treat cooked as active.
     */
    fun isInactive(order: Order): Boolean {
        return when (toOrderStatus(order)) {
            OrderStatus.STATUS_CANCELED,
            OrderStatus.STATUS_IN_COOKED,
            OrderStatus.STATUS_IN_DONE -> true
            else -> false
        }
    }

    /**
     * Follows toOrderStatus: a null or empty status gives an empty string, and an unknown status
     * is labeled as not processed.
     */
    fun getStatusText(order: Order): String {
        val status = order.status
        if (status.isNullOrEmpty()) {
            return ""
        }

        val resId = when (status) {
            "cooked" -> R.string.order_status_cooked
            "not_processed" -> {
                // An order not waiting for payment gets the history screen's not-paid text instead
                // of an order_status string.
                if (PaymentStatusManager.isWaitingForPaymentOrder(order)) {
                    R.string.order_status_not_processed
                } else {
                    R.string.history_details_not_paid
                }
            }

            "confirmed" -> R.string.order_status_confirmed
            "ready_to_transit" -> R.string.order_status_ready_to_transit
            "assembly" -> R.string.order_status_assembly
            "canceled" -> R.string.order_status_canceled
            "done" -> R.string.order_status_done
            "wait_remade" -> R.string.order_status_wait_remade
            "in_transit" -> R.string.order_status_in_transit
            "part_refund" -> R.string.order_status_part_refund
            "wait_to_kitchen" -> R.string.order_status_wait_to_kitchen
            "in_kitchen" -> R.string.order_status_in_kitchen
            "creation" -> R.string.order_status_creation
            else -> R.string.order_status_not_processed
        }
        return getStringRes(resId)
    }

    /**
     * Without an Order there is no payment check, so not_processed falls to the else branch and
     * always gets the not-processed label.
     */
    fun getStatusText(status: String): String {
        if (status.isEmpty()) return ""

        val resId = when (status) {
            "cooked" -> R.string.order_status_cooked
            "confirmed" -> R.string.order_status_confirmed
            "ready_to_transit" -> R.string.order_status_ready_to_transit
            "assembly" -> R.string.order_status_assembly
            "canceled" -> R.string.order_status_canceled
            "done" -> R.string.order_status_done
            "wait_remade" -> R.string.order_status_wait_remade
            "in_transit" -> R.string.order_status_in_transit
            "part_refund" -> R.string.order_status_part_refund
            "wait_to_kitchen" -> R.string.order_status_wait_to_kitchen
            "in_kitchen" -> R.string.order_status_in_kitchen
            "creation" -> R.string.order_status_creation
            else -> R.string.order_status_not_processed
        }
        return getStringRes(resId)
    }
}
