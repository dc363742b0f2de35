/*
 * Looks up a promo offer by sending the code as the promo_code property of a one-field JSON body;
 * a missing response body throws at the !!.
 */
package com.norneno.domain.command

import com.norneno.data.ws.response.GetPromoOfferResponse
import com.google.gson.JsonObject
import java.io.IOException

class PromoOfferRequest(private val promocode: String) : ApiRequest<GetPromoOfferResponse>(GetPromoOfferResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): GetPromoOfferResponse {
        return api.getPromoOffer(JsonObject().apply {
            addProperty("promo_code", promocode)
        })
            .execute()
            .body()!!
    }
}
