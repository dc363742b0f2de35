/*
 * Signs out and clears the saved token only when the response has data; without data the stored
 * token stays.
 */
package com.norneno.domain.command

import app.prefs.UserSession
import com.norneno.data.ws.response.ClientResponse

class SignOutCommand : ApiRequest<ClientResponse>(ClientResponse::class.java) {

  override fun execute(): ClientResponse {
    return getApi().signOut().execute().body()!!.apply {
      data?.let {
        UserSession.saveToken(null)
      }
    }
  }

}
