/*
 * Posts the given JSON body to the authorize endpoint and returns the decoded response; a null
 * response body throws through the !! operator.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.AuthorizationResponse
import com.google.gson.JsonObject

class AuthorizationCommand(private val body: JsonObject) : ApiRequest<AuthorizationResponse>(AuthorizationResponse::class.java) {

  override fun execute(): AuthorizationResponse {
    return getApi().authorize(body).execute().body()!!
  }

}
