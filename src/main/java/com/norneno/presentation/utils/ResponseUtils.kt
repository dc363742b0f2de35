package com.norneno.presentation.utils

import app.prefs.GeoPrefs
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.data.ws.response.GeoResponse

/** Reads a geocoder's answer by the paths its protocol gives. */
object ResponseUtils {

    /** The places found by a search. */
    fun extractItems(response: GeoResponse): List<JsonElement>? = items(response, GeoPrefs.getSearchProtocol()?.response?.items)

    /** The first place found at a point. */
    fun extract(response: GeoResponse): JsonElement? = items(response, GeoPrefs.getReverseProtocol()?.response?.items)?.firstOrNull()

    fun readField(path: String?, element: JsonElement): String? = path?.let { GeoAddress.readPath(element, it) }

    private fun items(response: GeoResponse, path: String?): List<JsonElement>? {
        var current: JsonElement? = Gson().toJsonTree(response.data)
        path?.takeIf { it.isNotEmpty() }?.split(".")?.forEach { current = (current as? JsonObject)?.get(it) }
        return (current as? JsonArray)?.toList()
    }
}
