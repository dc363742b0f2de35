/*
 * Signs in with the given JSON and, when the response carries a session id, saves it as the user
 * token; otherwise the stored token is left unchanged.
 */
package com.norneno.domain.command

import app.prefs.UserSession
import com.norneno.data.ws.response.AuthResponse
import com.google.gson.JsonObject

class SignInCommand(private val json: JsonObject) : ApiRequest<AuthResponse>(AuthResponse::class.java) {

  override fun execute(): AuthResponse {
    val response = getApi().signIn(json).execute().body()!!
    response.auth?.sessionId?.let {
      UserSession.saveToken(it)
    }
    return response
  }

}
