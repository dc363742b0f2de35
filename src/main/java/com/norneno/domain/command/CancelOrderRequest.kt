/*
 * Cancels the order with the given id; body()!! throws NullPointerException when the call yields
 * no body, so callers get an exception.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.CancelOrderResponse
import java.io.IOException

class CancelOrderRequest(private val orderId: String) : ApiRequest<CancelOrderResponse>(CancelOrderResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): CancelOrderResponse {
        return api.cancelOrder(orderId)
            .execute()
            .body()!!
    }
}
