/*
 * Fetches the geocoding protocol without parameters; a null response body throws a
 * NullPointerException through !!.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.GeocodingProtocolResponse

class GeocodingCommand : ApiRequest<GeocodingProtocolResponse>(GeocodingProtocolResponse::class.java) {

  override fun execute(): GeocodingProtocolResponse {
    return getApi().getGeocodingProtocol().execute().body()!!
  }

}
