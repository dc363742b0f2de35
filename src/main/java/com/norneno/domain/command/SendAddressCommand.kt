/*
 * Saves the given address through the API and returns the server's response; a null body throws
 * through !!.
 */
package com.norneno.domain.command

import com.norneno.data.dto.address.Address
import com.norneno.data.ws.response.SendAddressResponse

class SendAddressCommand(private val address: Address) : ApiRequest<SendAddressResponse>(SendAddressResponse::class.java) {

  override fun execute(): SendAddressResponse {
    return getApi().saveAddress(address).execute().body()!!
  }

}
