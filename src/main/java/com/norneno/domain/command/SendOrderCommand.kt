/*
 * Posts the given order JSON to the order endpoint and returns the decoded response, throwing if
 * the body is null.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.SendOrderResponse
import com.google.gson.JsonObject

class SendOrderCommand(private val order: JsonObject) : ApiRequest<SendOrderResponse>(SendOrderResponse::class.java) {

  override fun execute(): SendOrderResponse {
    return getApi().sendOrder(order).execute().body()!!
  }

}
