/*
 * Calls an outside geocoding service whose URL, headers and HTTP method come from GeoPrefs. The
 * factory builds search or reverse requests, and execute wraps the raw reply in a GeoResponse. GET
 * sends the JSON as encoded query parameters, while POST sends it as the encoded body.
 */
package com.norneno.domain.command

import app.prefs.GeoPrefs
import com.norneno.data.dto.geolocation.HttpMethod
import com.norneno.data.ws.response.GeoResponse
import com.norneno.presentation.utils.GeoQueryMapper
import com.google.gson.JsonObject
import java.io.IOException

class GeoRequest(
        private val url: String?,
        private val query: JsonObject,
        private val headers: Map<String, String>?,
        private val body: JsonObject,
        private val httpMethod: HttpMethod
) : ForeignBaseRequest<GeoResponse>(GeoResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): GeoResponse {
        return when (httpMethod) {
            // url and headers must not be null here. The factory always supplies headers, falling
            // back to an empty map.
            HttpMethod.GET -> GeoResponse(api.getUrl(url!!, GeoQueryMapper.encode(query), headers!!).execute().body()!!)
            HttpMethod.POST -> GeoResponse(api.postUrl(url!!, headers!!, GeoQueryMapper.encode(body)).execute().body()!!)
        }
    }

    companion object FACTORY {
        fun createSearch(query: JsonObject): GeoRequest {
            val config = GeoPrefs.loadData()
            // A missing config, search section or method defaults to POST.
            val method = config?.search?.method ?: HttpMethod.POST
            return when (method) {
                // For GET the search JSON goes into the query and the body stays empty; for POST
                // it is the other way round.
                HttpMethod.GET -> GeoRequest(GeoPrefs.getSearchUrl(), query, GeoPrefs.getSearchHeaders() ?: mapOf(), JsonObject(), method)
                HttpMethod.POST -> GeoRequest(GeoPrefs.getSearchUrl(), JsonObject(), GeoPrefs.getSearchHeaders() ?: mapOf(), query, method)
            }
        }

        /**
         * Same as createSearch, but uses the reverse URL, headers and method, again defaulting to
         * POST.
         */
        fun createReverse(query: JsonObject): GeoRequest {
            val config = GeoPrefs.loadData()
            val method = config?.reverse?.method ?: HttpMethod.POST
            return when (method) {
                HttpMethod.GET -> GeoRequest(GeoPrefs.getReverseUrl(), query, GeoPrefs.getReverseHeaders() ?: mapOf(), query, method)
                HttpMethod.POST -> GeoRequest(GeoPrefs.getReverseUrl(), JsonObject(), GeoPrefs.getReverseHeaders() ?: mapOf(), query, method)
            }
        }
    }

}
