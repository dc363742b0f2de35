package com.norneno.data.dto.payment

import app.data.mapping.getStringRes
import com.norneno.data.dto.history.Order
import ru.NorneNo.MskNakrytPolyanu.R

object PaymentStatusManager {
    /** An online payment of the order is still awaited. */
    fun isWaitingForPaymentOrder(order: Order): Boolean =
        order.payment?.isOnlinePay == true && order.payment.status == PaymentStatus.WAITING_FOR_PAYMENT

    /** The words for a payment status. */
    fun translate(status: PaymentStatus?): String = getStringRes(
        if (status == PaymentStatus.PAID) R.string.payment_status_paid else R.string.payment_status_waiting
    )
}
