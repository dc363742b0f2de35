package com.norneno.data.dto.geolocation

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class GeoCoordinates(val latitude: Double, val longitude: Double) : java.io.Serializable

enum class HttpMethod { GET, POST }

/**
 * How to ask a third-party geocoder (sent by the server, firm/geocoding/?action=protocol):
 * {"url": "...", "method": "GET", "headers": {...},
 *  "fields": {"query": "q", "latitude": "lat", "longitude": "lon", "constants": {"format": "json"}},
 *  "response": {...see [GeoResponse]}}.
 */
data class GeoProtocol(
    val url: String? = null,
    val method: HttpMethod? = null,
    val headers: Map<String, String>? = null,
    val fields: Fields? = null,
    val response: GeoResponse? = null,
) {
    /** Names of the request parameters, plus parameters sent as they are. */
    data class Fields(
        val query: String? = null,
        val latitude: String? = null,
        val longitude: String? = null,
        val constants: JsonObject? = null,
    )

    fun buildSearchQuery(text: String): JsonObject? {
        val name = fields?.query ?: return null
        return constants().apply { addProperty(name, text) }
    }

    fun buildReverseQuery(coordinates: GeoCoordinates?): JsonObject? {
        val lat = fields?.latitude ?: return null
        val lon = fields.longitude ?: return null
        if (coordinates == null) return null
        return constants().apply {
            addProperty(lat, coordinates.latitude)
            addProperty(lon, coordinates.longitude)
        }
    }

    private fun constants(): JsonObject = fields?.constants?.deepCopy() ?: JsonObject()
}

/**
 * How to read the geocoder's answer: "items" is the path ("a.b") of the list of found places,
 * "fields" gives for each address field (street, house, display, description, latitude, longitude) its path in a place,
 * "check_coordinates" one path and the value it has when the coordinates are exact (otherwise they must be confirmed on the map).
 */
data class GeoResponse(
    val items: String? = null,
    val fields: Map<String, String>? = null,
    @SerializedName("check_coordinates") val checkCoordinates: Map<String, String>? = null,
)

/** A place found by the geocoder. */
class GeoAddress {
    var street: String = ""
    var house: String = ""
    var display: String = ""
    var description: String = ""
    var latitude: String = ""
    var longitude: String = ""
    var checkCoordinates: Boolean = false

    fun isAddressComplete() = street.isNotEmpty() && house.isNotEmpty()

    /** Fills the fields from one [place] of the answer, each read at its path in [fields]. */
    fun build(fields: Map<String, String>?, place: JsonElement) {
        fun read(name: String) = fields?.get(name)?.let { readPath(place, it) } ?: ""
        street = read("street")
        house = read("house")
        display = read("display")
        description = read("description")
        latitude = read("latitude")
        longitude = read("longitude")
    }

    companion object {
        fun newInstance() = GeoAddress()

        /** The text at a dotted [path] ("address.road") of [element], or null. */
        fun readPath(element: JsonElement, path: String): String? {
            var current: JsonElement? = element
            for (key in path.split(".")) {
                current = (current as? JsonObject)?.get(key)
            }
            return current?.takeIf { it.isJsonPrimitive }?.asString
        }
    }
}
