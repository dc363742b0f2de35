/*
 * Posts the given JSON body to the web order endpoint and returns its response; a null body throws
 * through !!.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.SendWebOrderResponse
import com.google.gson.JsonObject

class SendWebOrderCommand(private val jsonBody: JsonObject) : ApiRequest<SendWebOrderResponse>(SendWebOrderResponse::class.java) {

  override fun execute(): SendWebOrderResponse {
    return getApi().sendWebOrder(jsonBody).execute().body()!!
  }

}
