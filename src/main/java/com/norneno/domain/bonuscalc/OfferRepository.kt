package com.norneno.domain.bonuscalc

import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.dto.specialOffers.SpecialOfferError
import com.norneno.data.ws.response.SuccessResponse
import com.norneno.domain.command.CheckOffersReuseRequest
import com.norneno.domain.observer.CallbackObserver
import com.norneno.domain.request.CachedCommandRunner

/** Server checks of special offers; their results hold for the client until [reset]. */
class OfferRepository(private val runner: CachedCommandRunner) {

    fun check(offers: List<SpecialOffer>, done: () -> Unit) {
        offers.forEach { offer -> results[offer.id]?.let { offer.onlineOfferError = it } }
        val toCheck = offers.filter { it.id !in results }
        if (toCheck.isEmpty()) return done()
        runner.executeCommand(CheckOffersReuseRequest(toCheck), CallbackObserver<SuccessResponse>().apply {
            setSuccessAction {
                toCheck.forEach { results[it.id] = it.onlineOfferError }
                done()
            }
            setErrorAction { done() }
        }, false)
    }

    companion object {
        private val results = mutableMapOf<String, SpecialOfferError>()

        /** Forgets the results, e.g. when another client signs in. */
        fun reset() = results.clear()
    }
}
