package com.norneno.data.dto.address

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.norneno.data.dto.JsonCreator
import com.norneno.data.dto.JsonParcelable
import com.norneno.data.dto.geolocation.GeoAddress
import ru.NorneNo.MskNakrytPolyanu.R

/** A delivery address of the client (client/addresses/); coordinates are numeric strings. */
data class Address(
    val id: Int? = null,
    var name: String? = null,
    val type: AddressType? = null,
    val street: String? = null,
    val house: String? = null,
    var latitude: String? = null,
    var longitude: String? = null,
) : JsonParcelable() {
    val addressString: String
        get() = listOfNotNull(street, house).filter { it.isNotEmpty() }.joinToString(", ")

    val isComplete: Boolean
        get() = !street.isNullOrEmpty() && !house.isNullOrEmpty()

    companion object {
        @JvmField
        val CREATOR = JsonCreator(Address::class.java)

        fun newInstance(geoAddress: GeoAddress) = Address(
            street = geoAddress.street,
            house = geoAddress.house,
            latitude = geoAddress.latitude.ifEmpty { null },
            longitude = geoAddress.longitude.ifEmpty { null },
        )
    }
}

enum class AddressType(@DrawableRes private val icon: Int, @StringRes private val description: Int) {
    HOME(R.drawable.ic_address_home, R.string.address_type_home),
    WORK(R.drawable.ic_address_work, R.string.address_type_work),
    OTHER(R.drawable.ic_address_other, R.string.address_type_other);

    fun getIconRes() = icon

    fun getDescriptionInt() = description
}
