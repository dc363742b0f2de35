/*
 * Fetches the favorite items and caches them under a key made of the branch id followed directly
 * by the city id.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.FavoriteResponse

class FavoriteItemsCommand : ApiRequest<FavoriteResponse>(FavoriteResponse::class.java) {

  override fun execute(): FavoriteResponse {
    return getApi().getFavoriteItems().execute().body()!!
  }

  override fun cacheKey(): String = "getFavoriteItems_${getBranchId()}${getCityId()}"

}
