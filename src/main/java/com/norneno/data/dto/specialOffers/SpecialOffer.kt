package com.norneno.data.dto.specialOffers

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.foods.CategoryFood

enum class SpecialOfferType {
    FREE_ITEM_TO_CHOOSE,
    FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS,
    FREE_ITEM_TO_CHOOSE_IF_BUY_ITEMS_FROM_CATEGORIES,
    FIXED_DISCOUNT_ON_ALL_ORDER,
    PERCENT_DISCOUNT_ON_ALL_ORDER,
    FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART,
    PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_IN_CART,
    FIXED_DISCOUNT_ON_ITEMS_FROM_CATEGORIES,
    PERCENT_DISCOUNT_ON_ITEMS_FROM_CATEGORIES,
    FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES,
    PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_CATEGORIES,
    FIXED_DISCOUNT_ON_ITEMS,
    PERCENT_DISCOUNT_ON_ITEMS,
    FIXED_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS,
    PERCENT_DISCOUNT_ON_ITEM_WITH_MINIMUM_COST_FROM_ITEMS,
    FIXED_DISCOUNT_ON_NEXT_ITEM,
    PERCENT_DISCOUNT_ON_NEXT_ITEM,
    FIXED_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES,
    PERCENT_DISCOUNT_ON_NEXT_ITEM_FROM_CATEGORIES,
}

/** Why an offer does not apply to the basket now (NONE: it applies). */
enum class SpecialOfferError {
    NONE, PROMO_COUNT, FIRST_PURCHASE, PROMO_REUSE, AUTHORIZED, WORK_WITH_BONUSES, DATE_WORK, DAY_WORK, TIME_WORK,
    SUM, ITEMS_IN_BASKET, CATEGORIES_IN_BASKET, PICKUP, DELIVERY, NO_ITEMS_FOR_FREE_ITEM, BIRTHDAY,
}

object SpecialOfferTypeParser {
    /** The offer gives an item for free. */
    fun isFreeItem(type: SpecialOfferType?) = type?.name?.startsWith("FREE_ITEM") == true
}

/** A special offer (action) of the branch, or one got by a promo code. */
data class SpecialOffer(
    val id: String = "",
    val name: String? = null,
    val description: String? = null,
    val image: String? = null,
    val type: SpecialOfferType? = null,
    @SerializedName("promo_code") val promoCode: String? = null,
    /** Shown in the offers list; an informing offer only tells about something. */
    val visible: Boolean = true,
    @SerializedName("informing") val isInforming: Boolean = false,
    /** May be used more than once by one client. */
    val reuse: Boolean = true,
    @SerializedName("accrual_bonuses_enabled") val accrualBonusesEnabled: Boolean = true,
    /** Items and categories the offer's condition asks for and its action gives. */
    val ids: OfferIds? = null,
) {
    var onlineOfferError: SpecialOfferError = SpecialOfferError.NONE
    var isApiChecked: Boolean = false
    var isOfferPromoWork: Boolean = false

    fun isItVisible() = visible

    /** Forgets what the server said about the offer for the last basket. */
    fun clearOnlineParameters() {
        onlineOfferError = SpecialOfferError.NONE
        isApiChecked = false
    }

    data class OfferIds(val condition: OfferItems? = null, val action: OfferItems? = null)

    /** Parameter ids of items and ids of categories; the app links them to basket items and menu categories. */
    data class OfferItems(val items: List<Int>? = null, val categories: List<Int>? = null) {
        @Transient
        var itemsCart: List<CartItem>? = null

        @Transient
        var categoriesFood: List<CategoryFood>? = null
    }
}
