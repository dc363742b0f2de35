/*
 * Fetches a page of client bonuses, limit entries after lastReceiveId, and sends the stored cache
 * timestamp.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.ClientBonusesResponse
import java.io.IOException

class ClientBonusesRequest(private val limit: Int, private val lastReceiveId: String?) : ApiRequest<ClientBonusesResponse>(ClientBonusesResponse::class.java) {

    override fun cacheKey(): String {
        // A null id is templated as text, e.g. limit 20 with no id gives GetBonusesCommand_20null.
        return "GetBonusesCommand_$limit$lastReceiveId"
    }

    @Throws(IOException::class)
    override fun execute(): ClientBonusesResponse {
        return api.getClientBonuses(limit, lastReceiveId, getCacheTimestamp())
            .execute()
            .body()!!
    }
}
