/*
 * Calls getFeedbackOrders with no parameters, sets no cache key, and throws NullPointerException
 * when the response body is missing.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.OrderFeedBackResponse
import java.io.IOException

class OrderFeedbackRequest : ApiRequest<OrderFeedBackResponse>(OrderFeedBackResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): OrderFeedBackResponse {
        return api.getFeedbackOrders()
            .execute()
            .body()!!
    }
}
