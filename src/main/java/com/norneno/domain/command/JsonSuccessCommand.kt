/*
 * Sends the given JSON body as a chat message and returns the success response, throwing if the
 * body is null.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.SuccessResponse
import com.google.gson.JsonObject

class JsonSuccessCommand(private val jsonBody: JsonObject) : ApiRequest<SuccessResponse>(SuccessResponse::class.java) {

  override fun execute(): SuccessResponse {
    return getApi().sendChatMessage(jsonBody).execute().body()!!
  }

}
