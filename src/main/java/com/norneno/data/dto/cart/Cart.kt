package com.norneno.data.dto.cart

import com.google.gson.annotations.SerializedName
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodBonuses
import com.norneno.data.dto.foods.FoodParameter

enum class CartSpecialOfferType { DISCOUNT_FIXED, DISCOUNT_PERCENT }

/** An offer's discount on an item: a fixed sum or a percent, for [forCount] items (the next item, with [isNextItemType]). */
data class CartSpecialOffer(
    val type: CartSpecialOfferType = CartSpecialOfferType.DISCOUNT_FIXED,
    @SerializedName("discount_amount") val discountAmount: Double = 0.0,
    @SerializedName("for_count") val forCount: Int = 1,
    @SerializedName("show_in_old_price") val showInOldPrice: Boolean = false,
    @SerializedName("next_item") val isNextItemType: Boolean = false,
) : java.io.Serializable {
    /** The discount on one item costing [cost]. */
    fun discountPer(cost: Double) = if (type == CartSpecialOfferType.DISCOUNT_FIXED) discountAmount else cost * discountAmount / 100
}

/** What an item takes part in: free-delivery sum, minimum order sum, discounts; whether modifiers are paid per item. */
data class CartSettings(
    @SerializedName("free_delivery") val freeDelivery: Boolean = true,
    @SerializedName("minimum_sum") val minimumSum: Boolean = true,
    val discount: Boolean = true,
    @SerializedName("modifiers_multiplier") val modifiersMultiplier: Boolean = false,
) : java.io.Serializable

/** A line of the basket: one variant of an item with its modifiers and count. */
class CartItem(food: Food, parameter: FoodParameter, var count: Int = 1) : java.io.Serializable, Cloneable {
    var name: String = food.name
    var chosenParameter: FoodParameter = parameter
    var cartSettings: CartSettings = food.cartSettings ?: CartSettings()
    var bonuses: FoodBonuses? = food.bonuses
    var image: String? = food.image?.portrait
    var isFreeItem: Boolean = false
    var offerId: String? = null
    var timestampCreate: Long = System.currentTimeMillis()

    val parameterId: Int
        get() = chosenParameter.parameterId

    /** Takes the item's current data and the variant chosen on the modifier screen. */
    fun refresh(food: Food, parameter: FoodParameter) {
        name = food.name
        chosenParameter = parameter
        cartSettings = food.cartSettings ?: CartSettings()
        bonuses = food.bonuses
        image = food.image?.portrait
    }

    /** Hash of the variant and its chosen modifiers, with the offer and the count if asked; equal for lines that merge. */
    fun hashWithOfferId(withOfferId: Boolean, withCount: Boolean): Int {
        val modifiers = chosenParameter.chosenModifiers().joinToString(",") { "${it.id}x${it.count}" }
        return "$parameterId;$modifiers;${if (withOfferId) offerId else ""};${if (withCount) count else ""}".hashCode()
    }

    public override fun clone(): CartItem = (super.clone() as CartItem).also { it.chosenParameter = chosenParameter.clone() }
}
