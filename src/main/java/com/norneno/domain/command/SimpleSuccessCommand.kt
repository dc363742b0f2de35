/*
 * Calls the cart reminder endpoint with no arguments and returns the success response.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.SuccessResponse

class SimpleSuccessCommand : ApiRequest<SuccessResponse>(SuccessResponse::class.java) {

  override fun execute(): SuccessResponse {
    return getApi().initCartReminder().execute().body()!!
  }

}
