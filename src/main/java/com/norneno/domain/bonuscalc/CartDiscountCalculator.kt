/*
 * Computes cart discounts from each item's special offers and caps the basket total at the basket
 * sum. getBasketDiscount calls getCappedDiscount, which gets the filtered basket sum from
 * BasketBonusCalculator and adds up the per-item discounts through sumDiscounts and
 * getItemDiscount. The object keeps no state between calls.
 */
package com.norneno.domain.bonuscalc

import app.data.mapping.round
import com.norneno.data.dto.cart.CartItem
import com.norneno.data.dto.cart.CartSpecialOfferType
import com.norneno.domain.Basket

/**
 * Считает скидки корзины по спецпредложениям с ограничением сверху суммой корзины.
 */
object DiscountCalculator {

    /**
     * Возвращает итоговую скидку по одной позиции корзины.
     */
    fun getItemDiscount(cartItem: CartItem, forOneItem: Boolean = true): Double {
        // An item with a count below 1 yields no discount, whatever offers it has.
        if (cartItem.count < 1) {
            return 0.0
        }

        // Only offers with forCount of at least 1 and showInOldPrice off contribute; any other
        // offer adds 0.0 to the sum.
        return cartItem.chosenParameter.specialOffers.sumOf { specialOffer ->
            // Учитываем только спецпредложения, действующие на текущий выбор позиции
            val discount = if (specialOffer.forCount >= 1 && !specialOffer.showInOldPrice) {
                // Количество товаров, на которые распространяется предложение
                val itemCount = if (forOneItem) specialOffer.forCount else 1

                // скидка на конкретное кол-во позиций
                if (specialOffer.type == CartSpecialOfferType.DISCOUNT_FIXED) {
                    // A fixed offer gives the amount per unit. For example, 50 with forCount 2 and
                    // forOneItem true gives 100.
                    specialOffer.discountAmount * itemCount
                } else {
                    val proportional = cartItem.cartSettings.modifiersMultiplier || !specialOffer.isNextItemType
                    // A percentage offer takes discountAmount percent of the price that
                    // BasketBonusCalculator.getItemPrice gives for itemCount units. If that price
                    // is 400 and discountAmount is 10, the discount is 40.
                    BasketBonusCalculator.getItemPrice(cartItem, itemCount, proportional = proportional) * specialOffer.discountAmount / 100
                }
            } else {
                0.0
            }
            discount
        }
    }

    /**
     * Возвращает скидку по корзине с ограничением сверху суммой корзины.
     */
    fun getBasketDiscount(basket: Basket, filter: ((CartItem) -> Boolean)? = null): Double {
        return getCappedDiscount(basket, filter).round()
    }

    private fun getCappedDiscount(basket: Basket, filter: ((CartItem) -> Boolean)?): Double {
        val basketSum = BasketBonusCalculator.sumFiltered(basket, filter)
        // A zero or negative filtered sum returns 0.0 before any discount is computed.
        if (basketSum <= 0.0) {
            return 0.0
        }

        // Only items whose cartSettings.discount is set and that pass the optional filter are
        // counted.
        val discount = sumDiscounts(basket) { cartItem ->
            cartItem.cartSettings.discount && (filter == null || filter.invoke(cartItem))
        }.round()
        // The discount is capped at the basket sum. For example, a discount of 350 on a basket of
        // 300 returns 300.
        return if (discount > basketSum) {
            basketSum
        } else {
            discount
        }
    }

    private fun sumDiscounts(basket: Basket, filter: ((CartItem) -> Boolean)?): Double {
        // A null filter means every basket item is used.
        val items = filter?.let { callback ->
            basket.items.filter { callback.invoke(it) }
        } ?: basket.items
        return items.sumOf { getItemDiscount(it) }
    }
}
