package com.norneno.domain.bonuscalc

import android.app.Activity
import android.content.Context
import app.data.mapping.getStringRes
import app.data.mapping.showDialog
import app.ui.dialog.addCancelButton
import app.ui.dialog.addCustomButton
import com.norneno.data.dto.specialOffers.SpecialOffer
import com.norneno.data.dto.specialOffers.SpecialOfferError
import com.norneno.data.dto.specialOffers.SpecialOfferTypeParser
import com.norneno.data.ws.response.BranchDataResponse
import com.norneno.domain.Basket
import com.norneno.domain.cart.FoodCollector
import ru.NorneNo.MskNakrytPolyanu.R

/**
 * Special offers of the branch and of the basket: their server checks, the basket conditions,
 * gift items, and the screens that follow them.
 */
class BranchUseCase(
    private val context: Context,
    private val basket: Basket,
    private val offerRepository: OfferRepository
) {
    private val subscribers = mutableMapOf<String, () -> Unit>()
    private val loading = mutableSetOf<String>()

    /** Follows the offers under [key]: the offers of the basket and the branch are checked, then [action] runs. */
    fun subscribe(key: String, action: () -> Unit) {
        subscribers[key] = action
        offerRepository.check(basket.specialOffers + branch?.specialOffers.orEmpty()) { subscribers[key]?.invoke() }
    }

    fun unsubscribe(key: String) {
        subscribers.remove(key)
    }

    /** Drops the load under [key] still running. */
    fun clearOffers(key: String) {
        loading.remove(key)
    }

    /** Checks the basket's offers on the server. */
    fun loadOffers(key: String, callback: (Any?) -> Unit) {
        loading.add(key)
        offerRepository.check(basket.specialOffers) { if (key in loading) callback(null) }
    }

    /** Checks the offers of the loaded branch on the server. */
    fun loadOffersFor(result: BranchDataResponse, callback: (Any?) -> Unit) {
        offerRepository.check(result.specialOffers.orEmpty()) { callback(null) }
    }

    /** Why the offer does not apply to the basket, or null. */
    fun checkOffer(offer: SpecialOffer): SpecialOfferError? {
        if (offer.onlineOfferError != SpecialOfferError.NONE) return offer.onlineOfferError
        val inBasket = basket.items.map { it.parameterId }
        val condition = offer.ids?.condition
        val items = condition?.items.orEmpty()
        if (items.isNotEmpty() && items.none { it in inBasket }) return SpecialOfferError.ITEMS_IN_BASKET
        val categoryItems = FoodCollector.flattenFoods(condition?.categoriesFood)
            .flatMap { food -> food.parameters.orEmpty().map { it.parameterId } }
        if (!condition?.categoriesFood.isNullOrEmpty() && categoryItems.none { it in inBasket }) {
            return SpecialOfferError.CATEGORIES_IN_BASKET
        }
        if (SpecialOfferTypeParser.isFreeItem(offer.type) && offer.ids?.action?.itemsCart.isNullOrEmpty()) {
            return SpecialOfferError.NO_ITEMS_FOR_FREE_ITEM
        }
        return null
    }

    /** Puts the gift of the offer in the basket; true when the user is asked to choose one. */
    fun tryApplyOffer(activity: Activity, offer: SpecialOffer): Boolean {
        if (!SpecialOfferTypeParser.isFreeItem(offer.type)) return false
        val gifts = offer.ids?.action?.itemsCart.orEmpty()
        if (gifts.size == 1) basket.add(gifts[0].clone())
        if (gifts.size <= 1) return false
        activity.showDialog {
            gifts.forEach { gift -> addCustomButton(gift.name) { basket.add(gift.clone()) } }
            addCancelButton { }
        }
        return true
    }

    fun getOfferErrorMessage(offer: SpecialOffer, error: SpecialOfferError): String? = when (error) {
        SpecialOfferError.PROMO_COUNT -> getStringRes(R.string.special_offer_error_promo_count)
        SpecialOfferError.FIRST_PURCHASE -> getStringRes(R.string.special_offer_error_first_purchase)
        SpecialOfferError.PROMO_REUSE -> getStringRes(R.string.special_offer_error_promo_reuse)
        SpecialOfferError.AUTHORIZED -> getStringRes(R.string.special_offer_error_authorized)
        SpecialOfferError.WORK_WITH_BONUSES -> getStringRes(R.string.special_offer_error_work_with_bonuses)
        SpecialOfferError.DATE_WORK -> getStringRes(R.string.special_offer_error_date_work)
        SpecialOfferError.DAY_WORK -> getStringRes(R.string.special_offer_error_day_work)
        SpecialOfferError.TIME_WORK -> getStringRes(R.string.special_offer_error_time_work)
        SpecialOfferError.SUM -> getStringRes(R.string.special_offer_error_sum)
        SpecialOfferError.ITEMS_IN_BASKET -> getStringRes(R.string.special_offer_error_items_in_basket)
        SpecialOfferError.CATEGORIES_IN_BASKET -> getStringRes(R.string.special_offer_error_categories_in_basket)
        SpecialOfferError.PICKUP -> getStringRes(R.string.special_offer_error_pickup)
        SpecialOfferError.DELIVERY -> getStringRes(R.string.special_offer_error_delivery)
        SpecialOfferError.NO_ITEMS_FOR_FREE_ITEM -> getStringRes(R.string.special_offer_error_no_items_for_free_item)
        SpecialOfferError.BIRTHDAY -> getStringRes(R.string.special_offer_error_birthday)
        SpecialOfferError.NONE -> null
    }

    companion object {
        private var branch: BranchDataResponse? = null

        /** Keeps the branch whose offers are followed. */
        fun store(result: BranchDataResponse) {
            branch = result
        }
    }
}
