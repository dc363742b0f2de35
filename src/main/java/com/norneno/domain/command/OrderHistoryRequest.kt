package com.norneno.domain.command

import com.norneno.data.ws.response.OrderHistoryResponse
import java.io.IOException

class OrderHistoryRequest(private val filter: String?, private val page: Int) : ApiRequest<OrderHistoryResponse>(OrderHistoryResponse::class.java) {

    @Throws(IOException::class)
    override fun execute2(): OrderHistoryResponse {
        return api.getOrderHistory(page, filter)
            .execute()
            .body()!!
    }
}
