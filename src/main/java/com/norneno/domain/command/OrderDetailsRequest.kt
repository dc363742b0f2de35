/*
 * Fetches one order by id, returning the same response type as the history list; a missing body
 * throws at the !!.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.OrderHistoryResponse
import java.io.IOException

class OrderDetailsRequest(private val orderId: String) : ApiRequest<OrderHistoryResponse>(OrderHistoryResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): OrderHistoryResponse {
        return api.getOrderHistoryItem(orderId)
            .execute()
            .body()!!
    }
}
