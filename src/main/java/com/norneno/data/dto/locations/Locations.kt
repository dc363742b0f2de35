package com.norneno.data.dto.locations

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.BaseBranch
import com.norneno.data.dto.PickupAddress
import com.norneno.data.dto.delivery.DeliveryInfo
import com.norneno.data.dto.geolocation.GeoCoordinates

data class Country(
    val id: Int = 0,
    val name: String = "",
    val flag: String? = null,
    /** Server zone of the country: the host prefix of its API. */
    val zone: String? = null,
    @SerializedName("cities") val cityList: List<City>? = null,
    val currency: Currency? = null,
    @SerializedName("bonus_currency") val bonusCurrency: CurrencyText? = null,
    val format: Format? = null,
    @SerializedName("phone_rule") val phoneRule: PhoneRule? = null,
) : java.io.Serializable {
    data class Currency(val code: String? = null, @SerializedName("text") val currencyText: CurrencyText? = null) : java.io.Serializable

    data class CurrencyText(val symbol: String? = null) : java.io.Serializable
}

/** Formats of a country: date pattern ("HH:mm dd/MM/yyyy") and cost pattern. */
data class Format(val date: String? = null, val cost: String? = null) : java.io.Serializable

data class PhoneRule(val mask: String? = null, @SerializedName("regular_expression") val regularExpression: String? = null) : java.io.Serializable

data class City(
    val id: Int = 0,
    val name: String = "",
    val districts: ArrayList<District>? = null,
    @SerializedName("pickup_addresses") val pickupAddresses: List<PickupAddress>? = null,
    @SerializedName("time_zone") val timeZone: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
) : java.io.Serializable

/** Delivery district: a branch with delivery terms and the polygons it covers. */
class District(
    @SerializedName("redirect_district_id") val redirectDistrictId: Int = 0,
    @SerializedName("delivery_info") val deliveryInfo: DeliveryInfo? = null,
    val polygons: Polygons? = null,
) : BaseBranch() {
    /** Areas of the district, each a closed list of points. */
    class Polygons(val coordinates: List<List<GeoCoordinates>>? = null) : java.io.Serializable
}

enum class LocationModelType { DISTRICT }

/** First choice, or what changed since the last choice of a location. */
enum class LocationViewState { FIRST_START, CHANGED_COUNTY, CHANGED_CITY, CHANGED_NOTHING }

/** A row of a location list (a district, ...). */
class LocationModel(id: String, type: LocationModelType, defaultImage: Int, title: String?) : java.io.Serializable {
    val modelId = id
    val modelType = type
    val iconResId = defaultImage
    val name = title
}
