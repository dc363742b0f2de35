/*
 * Calls the address delete endpoint for the given address id and returns the parsed
 * SendAddressResponse.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.SendAddressResponse
import java.io.IOException

class SendAddressRequest(private val addressId: Int) : ApiRequest<SendAddressResponse>(SendAddressResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): SendAddressResponse {
        return getApi().deleteAddress(addressId).execute().body()!!
    }

}
