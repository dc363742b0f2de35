/*
 * Posts the given JSON body to the chat endpoint and returns the decoded chat response, throwing
 * on a null body.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.GetChatResponse
import com.google.gson.JsonObject

class GetChatCommand(private val jsonBody: JsonObject) : ApiRequest<GetChatResponse>(GetChatResponse::class.java) {

  override fun execute(): GetChatResponse {
    return getApi().getChat(jsonBody).execute().body()!!
  }

}
