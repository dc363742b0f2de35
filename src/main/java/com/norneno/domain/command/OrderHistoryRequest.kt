/*
 * Fetches a page of order history; the API takes limit before lastReceiveId, the reverse of the
 * constructor, and no cache key is set.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.OrderHistoryResponse
import java.io.IOException

class OrderHistoryRequest(private val lastReceiveId: String?, private val limit: Int) : ApiRequest<OrderHistoryResponse>(OrderHistoryResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): OrderHistoryResponse {
        return api.getOrderHistory(limit, lastReceiveId)
            .execute()
            .body()!!
    }
}
