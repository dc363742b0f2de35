/*
 * Posts a caller-built JSON body to updateFavoriteItems unchanged; no fields or cache key are
 * added, and a missing reply body throws.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.UpdateFavoriteResponse
import com.google.gson.JsonObject
import java.io.IOException

class UpdateFavoriteRequest(private val body: JsonObject) : ApiRequest<UpdateFavoriteResponse>(UpdateFavoriteResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): UpdateFavoriteResponse {
        return api.updateFavoriteItems(body)
            .execute()
            .body()!!
    }
}
