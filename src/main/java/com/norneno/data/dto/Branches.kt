package com.norneno.data.dto

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.delivery.WorkTime

/** Place that takes orders: a delivery district or a pickup point. */
open class BaseBranch(
    val id: Int = 0,
    @SerializedName("branch_id") val branchId: Int = 0,
    @SerializedName("chain_id") val chainId: Int? = null,
    val name: String = "",
    val phone: String? = null,
    @SerializedName("work_time") val workTime: WorkTime? = null,
    @SerializedName("city_currency") val cityCurrency: CityCurrency? = null,
) : java.io.Serializable {
    class CityCurrency(val round: Int? = null) : java.io.Serializable
}

class PickupAddress(
    val address: String = "",
    val latitude: String? = null,
    val longitude: String? = null,
) : BaseBranch() {
    fun getShowingPickupAddress(): String = if (name.isEmpty()) address else "$name, $address"
}
