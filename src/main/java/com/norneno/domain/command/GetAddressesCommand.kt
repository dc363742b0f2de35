/*
 * Fetches the saved addresses with cacheTimestamp; the cache key joins branch id and session
 * token, so each session caches its own list.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.AddressesResponse

class GetAddressesCommand : ApiRequest<AddressesResponse>(AddressesResponse::class.java) {

  override fun execute(): AddressesResponse {
    return getApi().getAddresses(cacheTimestamp).execute().body()!!
  }

  override fun cacheKey(): String? = "GetAddressesCommand_${getBranchId()}${getSessionToken()}"

}
