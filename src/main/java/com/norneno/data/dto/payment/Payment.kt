package com.norneno.data.dto.payment

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.JsonCreator
import com.norneno.data.dto.JsonParcelable

enum class PaymentType { OFFLINE, ONLINE, GOOGLE_PAY }

enum class PaymentStatus { WAITING_FOR_PAYMENT, PAID }

/** A payment method of the region, or the payment of an order. */
data class Payment(
    val type: PaymentType? = null,
    val name: String? = null,
    val status: PaymentStatus? = null,
    @SerializedName("online_pay") val isOnlinePay: Boolean? = null,
    /** Google Pay merchant and gateway. */
    @SerializedName("merchant_id") val merchantId: String? = null,
    val gateway: String? = null,
    @SerializedName("url_back") val urlBack: UrlBack? = null,
) : java.io.Serializable {
    val isGooglePay: Boolean
        get() = type == PaymentType.GOOGLE_PAY
}

/** Addresses the payment page returns to: the card payment succeeded or failed there. */
data class UrlBack(val success: String? = null, val fail: String? = null) : java.io.Serializable

/** 3-D Secure step of a Google Pay payment: the bank page, and the fields posted to it. */
data class D3S(
    val url: String? = null,
    @SerializedName("pa_req") val paReq: String? = null,
    val md: String? = null,
    @SerializedName("term_url") val termUrl: String? = null,
) : JsonParcelable() {
    companion object {
        @JvmField
        val CREATOR = JsonCreator(D3S::class.java)
    }
}
