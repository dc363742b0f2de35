/*
 * Asks the web order endpoint to check one order by posting {"order_id": id, "action": "check"},
 * and returns the parsed reply.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.SendWebOrderResponse
import com.google.gson.JsonObject
import java.io.IOException

class CheckWebOrderRequest(private val orderId: String) : ApiRequest<SendWebOrderResponse>(SendWebOrderResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): SendWebOrderResponse {
        val body = JsonObject()
        body.addProperty("order_id", orderId)
        body.addProperty("action", "check")
        return getApi().sendWebOrder(body).execute().body()!!
    }

}
