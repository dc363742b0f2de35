/*
 * Holds the geocoding settings for search and reverse lookups and exposes their url, headers,
 * constant fields and response. Every getter goes through loadData, which prefers the in-memory
 * copy and otherwise reads KEY_1; saveData writes the memory copy and the stored one together.
 */
package app.prefs

import com.norneno.data.dto.geolocation.GeoProtocol
import com.norneno.data.dto.geolocation.GeoResponse
import com.norneno.data.ws.response.GeocodingProtocolResponse
import com.google.gson.JsonObject

object GeoPrefs : BasePreferences() {
	private var geoData: GeocodingProtocolResponse.Data? = null

	override val preferencesName: String
		get() = "geo_pref"

	fun getSearchUrl(): String? {
		return getSearchProtocol()?.url
	}

	fun getSearchHeaders(): Map<String, String>? {
		return getSearchProtocol()?.headers
	}

	fun getSearchConstants(): JsonObject? {
		return getSearchProtocol()?.fields?.constants
	}

	fun getReverseUrl(): String? {
		return getReverseProtocol()?.url
	}

	fun getReverseHeaders(): Map<String, String>? {
		return getReverseProtocol()?.headers
	}

	fun getReverseConstants(): JsonObject? {
		return getReverseProtocol()?.fields?.constants
	}

	fun getSearchResponse(): GeoResponse? {
		return getSearchProtocol()?.response
	}

	fun getReverseResponse(): GeoResponse? {
		return getReverseProtocol()?.response
	}

	fun getReverseProtocol(): GeoProtocol? {
		return loadData()?.reverse
	}

	fun getSearchProtocol(): GeoProtocol? {
		return loadData()?.search
	}

	fun saveData(data: GeocodingProtocolResponse.Data?) {
		geoData = data
		putString("KEY_1", toJson(data))
	}

	fun loadData(): GeocodingProtocolResponse.Data? {
		// A value read from storage is not kept in geoData, so every call reads storage again
		// until saveData sets it.
		return geoData ?: getObject("KEY_1", GeocodingProtocolResponse.Data::class.java)
	}
}
