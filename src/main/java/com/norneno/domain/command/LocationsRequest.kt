/*
 * Fetches locations through the testApi handle instead of api and passes the cache timestamp; the
 * cache key is fixed.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.LocationsResponse
import java.io.IOException

open class LocationsRequest : ApiRequest<LocationsResponse>(LocationsResponse::class.java) {

    override fun cacheKey(): String {
        return "getLocations"
    }

    @Throws(IOException::class)
    override fun execute(): LocationsResponse {
        return altApi.getLocations(getCacheTimestamp())
            .execute()
            .body()!!
    }
}
