/*
 * Asks the server for the location of one order by id and returns the parsed reply. A null body
 * throws NullPointerException.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.OrderLocationResponse
import java.io.IOException

class OrderLocationRequest(private val orderId: String) : ApiRequest<OrderLocationResponse>(OrderLocationResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): OrderLocationResponse {
        return getApi().getOrderLocation(orderId).execute().body()!!
    }

}
