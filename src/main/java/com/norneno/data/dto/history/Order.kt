package com.norneno.data.dto.history

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.foods.Modifier
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.specialOffers.SpecialOfferType
import java.util.Date

enum class OrderStatus {
    STATUS_NOT_PROCESSED, STATUS_CANCELED, STATUS_IN_DONE, STATUS_CONFIRMED, STATUS_CREATION, STATUS_WAIT_TO_KITCHEN,
    STATUS_IN_KITCHEN, STATUS_IN_COOKED, STATUS_IN_ASSEMBLY, STATUS_IN_WAIT_REMADE, STATUS_IN_READY_TO_TRANSIT,
    STATUS_IN_TRANSIT, STATUS_PART_REFUND, STATUS_NOT_PAID,
}

/** A line of an ordered basket: [id] is the parameter id of the item. */
data class CartOrderItem(
    val id: Int = 0,
    val name: String? = null,
    val cost: Double = 0.0,
    val count: Int = 0,
    val modifiers: List<Modifier>? = null,
    val offers: List<Offer>? = null,
) {
    var imageUrl: String? = null

    data class Offer(val type: SpecialOfferType? = null)
}

data class CartOrder(val items: List<CartOrderItem> = listOf())

/** An order of the client's history; [status] is the server's word ("in_kitchen", "done", ...). */
data class Order(
    val id: String? = null,
    val number: String? = null,
    val status: String = "",
    val date: Date = Date(),
    @SerializedName("date_pre_order") val datePreOrder: Date? = null,
    val payment: Payment? = null,
    @SerializedName("pickup_address") val pickupAddress: PickupAddress? = null,
    @SerializedName("cart") val cartOrder: CartOrder = CartOrder(),
    val change: String? = null,
    val discount: String? = null,
    val persons: String? = null,
    val comment: String? = null,
    val postcard: String? = null,
    val name: String? = null,
    val phone: String? = null,
    @SerializedName("recipient_name") val recipientName: String? = null,
    @SerializedName("recipient_phone") val recipientPhone: String? = null,
    @SerializedName("zip_code") val zipCode: String? = null,
    @SerializedName("address_line_1") val addressLine1: String? = null,
    @SerializedName("address_line_2") val addressLine2: String? = null,
    val street: String? = null,
    val house: String? = null,
    val building: String? = null,
    val entrance: String? = null,
    @SerializedName("entrance_code") val entranceCode: String? = null,
    val floor: String? = null,
    val apartment: String? = null,
    @SerializedName("contactless_service") val contactlessService: Boolean? = null,
    val cutlery: Boolean? = null,
    @SerializedName("not_call_back") val notCallBack: Boolean? = null,
    /** Unix time (seconds) the countdown of [minutesToDone] starts from. */
    @SerializedName("timestamp_countdown") val timestampCountdown: String? = null,
    @SerializedName("minutes_to_done") val minutesToDone: String? = null,
) {
    val addressString: String
        get() = listOfNotNull(street, house, building, apartment).filter { it.isNotEmpty() }.joinToString(", ")
}
