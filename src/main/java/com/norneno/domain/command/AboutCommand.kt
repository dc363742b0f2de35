/*
 * Fetches the about response with cacheTimestamp and caches it under a key that holds the current
 * branch id.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.AboutResponse

class AboutCommand : ApiRequest<AboutResponse>(AboutResponse::class.java) {

  override fun execute(): AboutResponse {
    return getApi().getAbout(cacheTimestamp).execute().body()!!
  }

  override fun cacheKey(): String? = "getAbout_${getBranchId()}"

}
