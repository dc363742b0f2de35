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
        if (cartItem.count < 1) {
            return 0.0
        }

        return cartItem.chosenParameter.specialOffers.sumOf { specialOffer ->
            // Учитываем только спецпредложения, действующие на текущий выбор позиции
            val discount = if (specialOffer.forCount >= 1 && !specialOffer.showInOldPrice) {
                // Количество товаров, на которые распространяется предложение
                val index = if (forOneItem) specialOffer.forCount else 1

                // скидка на конкретное кол-во позиций
                if (specialOffer.type == CartSpecialOfferType.DISCOUNT_FIXED) {
                    println("dfklklvdklvkldklv 1")
                    println(specialOffer.discountAmount)
                    specialOffer.discountAmount * index
                } else {
                    println("dfklklvdklvkldklv 2")
                    println("hkkhhkhgj: "+specialOffer.isNextItemType)

                    val proportional = cartItem.cartSettings.modifiersMultiplier || !specialOffer.isNextItemType
                    BasketBonusCalculator.getItemPrice(cartItem, index, proportional = proportional) * specialOffer.discountAmount / 100
                }
            } else {
                0.0
            }
            discount
        }.also { println("dfklklvdklvkldklv: $it") }
    }

    /**
     * Возвращает скидку по корзине с ограничением сверху суммой корзины.
     */
    fun getBasketDiscount(basket: Basket, function: ((CartItem) -> Boolean)? = null): Double {
        return getCappedDiscount(basket, function).round()
    }

    private fun getCappedDiscount(basket: Basket, function: ((CartItem) -> Boolean)?): Double {
        val basketSum = BasketBonusCalculator.sumFiltered(basket, function)
        if (basketSum <= 0.0) {
            return 0.0
        }

        val discount = sumDiscounts(basket) { cartItem ->
            cartItem.cartSettings.discount && (function == null || function.invoke(cartItem))
        }.round()
        return if (discount > basketSum) {
            basketSum
        } else {
            discount
        }
    }

    private fun sumDiscounts(basket: Basket, function: ((CartItem) -> Boolean)?): Double {
        val items = function?.let { callback ->
            basket.items.filter { callback.invoke(it) }
        } ?: basket.items
        return items.sumOf { getItemDiscount(it) }
    }
}
