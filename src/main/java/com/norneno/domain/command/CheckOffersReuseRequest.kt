/*
 * Asks the server whether special offers that are not marked reusable may still be applied, and
 * writes the verdict onto each SpecialOffer. The effect lands in the caller's offer objects. Once
 * the server call returns, the result is a plain success.
 */
package com.norneno.domain.command

import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.dto.specialOffers.SpecialOfferError
import com.norneno.data.ws.response.CheckOffersReuseResponse
import com.norneno.data.ws.response.SuccessResponse
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException

class CheckOffersReuseRequest(private val offers: List<SpecialOffer>) : ApiRequest<SuccessResponse>(SuccessResponse::class.java) {

    @Throws(IOException::class)
    override fun execute(): SuccessResponse {
        // Only offers that are not reusable need a server check
        val toCheck = offers.filter { !it.reuse }
        // If every offer is reusable, or the list is empty, no network call is made.
        if (toCheck.isEmpty()) {
            return SuccessResponse.success()
        }
        val body = JsonObject()
        val array = JsonArray()
        toCheck.forEach { array.add(it.id) }
        // The body has the form {"offers_ids": [id1, id2, ...]}.
        body.add("offers_ids", array)

        val result: CheckOffersReuseResponse = getApi().checkOffersReuse(body).execute().body()!!
        // A missing data map makes every checked offer fail.
        val data = result.data ?: mapOf()
        for (offer in toCheck) {
            // Only the exact string "true" clears the error. A missing id or any other value, such
            // as "false", sets PROMO_REUSE.
            if ("true" == data[offer.id]) {
                offer.onlineOfferError = SpecialOfferError.NONE
            } else {
                offer.onlineOfferError = SpecialOfferError.PROMO_REUSE
                // isApiChecked is set only on failure, so offers that pass keep whatever value
                // they had.
                offer.isApiChecked = true
            }
        }
        return SuccessResponse.success()
    }

}
