package com.norneno.data.dto.delivery

import com.google.gson.annotations.SerializedName

/** Delivery terms of a district: cost, minimum sums (with extra minimum on some days), delivery time. */
data class DeliveryInfo(
    @SerializedName("delivery_cost") val deliveryCost: Double? = null,
    @SerializedName("min_sum_order") val minSumOrder: Double? = null,
    @SerializedName("min_sum_free_delivery") val minSumFreeDelivery: Double? = null,
    @SerializedName("not_free_delivery") val isNotFreeDelivery: Boolean? = null,
    @SerializedName("extra_min_sum") val isExtraMinSum: Boolean = false,
    @SerializedName("extra_sum") val extraSum: Double? = null,
    @SerializedName("extra_sum_days") val extraSumDays: List<Int>? = null,
    @SerializedName("extra_day_periods") val extraDayPeriods: List<TimePeriod>? = null,
    @SerializedName("delivery_time") val deliveryTime: Int = 0,
    @SerializedName("other_delivery_time_mode") val isOtherDeliveryTimeMode: Boolean? = null,
    @SerializedName("other_delivery_time") val otherDeliveryTime: Int = 0,
    @SerializedName("other_delivery_time_periods") val otherDeliveryTimePeriods: List<TimePeriod>? = null,
) : java.io.Serializable
