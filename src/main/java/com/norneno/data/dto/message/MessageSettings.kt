package com.norneno.data.dto.message

import com.google.gson.annotations.SerializedName

/** What to tell the client once an order is sent. */
data class MessageSettings(
    @SerializedName("permanent_client") val permanentClient: Boolean? = null,
    @SerializedName("prepayment_order") val prepaymentOrder: Boolean? = null,
    /** Minutes until an operator calls. */
    val minutes: Int? = null,
    @SerializedName("custom_texts") val customTexts: CustomTexts? = null,
) {
    data class CustomTexts(
        @SerializedName("prepayment_and_not_work") val prepaymentAndNotWork: String? = null,
        @SerializedName("prepayment_and_work") val prepaymentAndWork: String? = null,
        @SerializedName("not_work") val notWork: String? = null,
        val work: String? = null,
    )
}
