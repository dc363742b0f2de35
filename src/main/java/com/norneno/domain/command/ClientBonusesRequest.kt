package com.norneno.domain.command

import com.norneno.data.ws.response.ClientBonusesResponse
import java.io.IOException

class ClientBonusesRequest(private val page: Int, private val query: String?) : ApiRequest<ClientBonusesResponse>(ClientBonusesResponse::class.java) {

    override fun cacheKey(): String {
        return "GetBonusesCommand_$page$query"
    }

    @Throws(IOException::class)
    override fun execute2(): ClientBonusesResponse {
        return api.getClientBonuses(page, query, getCacheLifetime())
            .execute()
            .body()!!
    }
}
