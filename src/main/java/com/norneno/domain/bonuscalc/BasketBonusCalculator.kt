/*
 * Computes basket money figures for checkout: sums checked against order and delivery minimums,
 * totals with discount, delivery and spent bonuses, the bonus spending limit and earned bonuses.
 * Each figure sums item prices from getItemPrice and getItemNetPrice and subtracts a
 * DiscountCalculator basket discount filtered by the same item flag. Settings, balance and the
 * pickup flag are read from preferences on every call, so nothing is cached here. Selected bonuses
 * reach delivery cost through subtotalForMinimum and deliveryFee.
 */
package com.norneno.domain.bonuscalc

import app.prefs.LocationPrefs
import app.prefs.UserSession
import app.prefs.SettingsPreferences
import app.data.mapping.DecimalFormatter
import com.norneno.data.dto.cart.CartItem
import com.norneno.domain.Basket

object BasketBonusCalculator {

    /** статус бонуса разрешен - более мин суммы (с учётом заказа самовывоза статус берется из настроек) */
    fun isBonusAllowed(basket: Basket): Boolean {
        // Zero bonuses are passed, so only goods minus discounts are compared. payableSum
        // subtracts bonuses unless the minimumSum setting is explicitly false, while
        // subtotalForMinimum subtracts them only when freeDelivery is explicitly true.
        return payableSum(basket, 0.0) >= getPickupMinSum(LocationPrefs.isPickupAddressBranch)
    }

    /** сколько бонусов можно использовать в корзине */
    fun maxUsableBonuses(basket: Basket): Double {
        val balance = UserSession.clientBalance
        // A zero balance returns before the withdrawable limit is computed.
        return if (DecimalFormatter.isZero(balance)) {
            0.0
        } else {
            // Example: rounded balance 300 and item limit 450 give 300.
            minOf(DecimalFormatter.round(balance), maxWithdrawable(basket))
        }
    }

    /** сумма, учитываемая при достижении минимальной суммы доставки - выбранные бонусы учитываются  */
    fun subtotalForMinimum(basket: Basket, selectedBonuses: Double): Double =
        (sumFiltered(basket) { it.cartSettings.freeDelivery } - DiscountCalculator.getBasketDiscount(basket) { it.cartSettings.freeDelivery })
            .let { sum -> if (SettingsPreferences.getBonusesSettings()?.freeDelivery == true) sum - selectedBonuses else sum }

    /** сумма, учитываемая при достижении минимальной суммы заказа - выбранные бонусы учитываются  */
    fun payableSum(basket: Basket, selectedBonuses: Double): Double =
        sumFiltered(basket) { it.cartSettings.minimumSum }
            .minus(DiscountCalculator.getBasketDiscount(basket) { it.cartSettings.minimumSum })
            .minus(if (SettingsPreferences.getBonusesSettings()?.minimumSum == false) 0.0 else selectedBonuses)

    /** basket sum + delivery cost - discount */
    fun calculateTotal(
        basket: Basket,
        selectedBonuses: Double = 0.0,
        byDiscount: Boolean = true,
        byDelivery: Boolean = true
    ): Double =
        if (!byDiscount && !byDelivery) {
            // With both flags off, the undiscounted goods sum is returned and selected bonuses are
            // ignored.
            getBasketSum(basket)
        } else {
            // Example: goods 1000, discount 100, non-free delivery 150 and bonuses 200 give 850;
            // whether delivery is free is judged after bonuses via subtotalForMinimum.
            getBasketSum(basket)
                .let { sum -> if (byDiscount) sum - DiscountCalculator.getBasketDiscount(basket) else sum }
                .let { sum -> if (byDelivery && !LocationPrefs.isPickupAddressBranch) sum + deliveryFee(basket, selectedBonuses) else sum }
                .let { sum -> if (selectedBonuses > 0.0) sum - selectedBonuses else sum }
        }

    /**
     * Any special offer with accrual disabled makes the whole basket earn nothing.
     */
    fun calculateAccrual(basket: Basket, selectedBonuses: Double): Double =
        if (basket.specialOffers.any { !it.accrualBonusesEnabled }) {
            0.0
        } else {
            // With decrease enabled, bonusShare scales earnings by the unpaid share. Example:
            // accrual 50, net basket 1000 and selected 200 give 50 * 800 / 1000 = 40. A zero net
            // basket gives 0.
            sumAccrualBonuses(basket)
                .let { if (!SettingsPreferences.isDecreaseEnabled()) DecimalFormatter.round(it) else DecimalFormatter.round(bonusShare(basket, it, selectedBonuses)) }
        }

    /* ---------------- helpers ---------------- */

    fun getPickupMinSum(isPickup: Boolean): Double {
        // A missing pickup setting reads as 0.0. A negative value, or a delivery order, falls back
        // to DeliveryCalculator's minimum.
        return (SettingsPreferences.getRegionalSettings()?.pickupSettings?.minSum ?: 0.0)
            .let { sum -> if (isPickup && sum >= 0.0) sum else DeliveryCalculator.getMinSum() }
    }

    /** free delivery by sum */
    fun deliveryFee(basket: Basket, selectedBonuses: Double): Double =
        if (DeliveryCalculator.isFreeDeliveryReached(subtotalForMinimum(basket, selectedBonuses))) {
            // The threshold uses the freeDelivery-flagged subtotal, so selected bonuses can make
            // delivery paid again.
            0.0
        } else {
            DeliveryCalculator.getDeliveryCost()
        }

    /** скидки и атрибуты из items, которые могут быть оплачены бонусами */
    private fun maxWithdrawable(basket: Basket): Double =
        (sumFiltered(basket) { it.bonuses?.withdraw == true } - DiscountCalculator.getBasketDiscount(basket) { it.bonuses?.withdraw == true })
            .let { sum -> sum * ((SettingsPreferences.getBonusesSettings()?.ruleSettings?.withdraw?.items ?: 0) / 100f) }
            .let { sum -> DecimalFormatter.round(sum) }

    /** бонусы, которые можно начислить относительно бонусов, которые зачисляются в % */
    private fun sumAccrualBonuses(basket: Basket): Double =
        (SettingsPreferences.getItemsPercent() ?: 0.0)
            .let { if (it != 0.0) (it / 100f) else 0.0 }
            .let { percent ->
                basket.items
                    .filter { it.bonuses?.accrual == true }
                    .sumOf { item ->
                        if (item.chosenParameter.bonuses > 0) {
                            (item.chosenParameter.bonuses * item.count).toDouble()
                        } else {
                            // Items with a fixed parameter bonus earn bonus times count. Other
                            // items earn their discounted line price times the items percent.
                            // Example: 500 at 5 percent gives 25. A missing percent earns 0.
                            getItemNetPrice(item, byDiscount = true)
                                .let { totalItemPrice ->
                                    if (item.cartSettings.discount) {
                                        totalItemPrice * percent
                                    } else {
                                        totalItemPrice * percent
                                    }
                                }
                        }
                    }
            }

    /** сумма бонусов, которые можно начислить с учётом вычета и списания бонусов */
    private fun bonusShare(basket: Basket, accrual: Double, selected: Double): Double =
        (getBasketSum(basket) - DiscountCalculator.getBasketDiscount(basket))
            .let { sum -> if (DecimalFormatter.isZero(sum)) 0.0 else accrual * (sum - selected) / sum }

    /** вернуть сумму товаров без учёта скидки */
    fun sumFiltered(basket: Basket, predicate: ((CartItem) -> Boolean)?): Double =
        basket.items
            .filter { predicate == null || predicate(it) }
            .sumOf { getItemNetPrice(it, byDiscount = true, calcDiscount = false, minusDiscount = false) }

    /** basket sum without discounts */
    fun getBasketSum(basket: Basket): Double =
        basket.items.sumOf { getItemNetPrice(it, byDiscount = true, calcDiscount = false) }

    /** return cart item price with discounts
     * можно учесть скидку либо за одну позицию либо за всю сумму */
    fun getItemNetPrice(
        cartItem: CartItem,
        byDiscount: Boolean = true,
        calcDiscount: Boolean = true,
        minusDiscount: Boolean = false
    ): Double {
        // byDiscount chooses the full count or one unit and is also passed to the item discount.
        val gross = getItemPrice(cartItem, if (byDiscount) cartItem.count else 1, minusDiscount = minusDiscount)
        // With calcDiscount false, no discount is subtracted, which gives the gross sums used by
        // sumFiltered and getBasketSum.
        val discount: Double = if (calcDiscount) DiscountCalculator.getItemDiscount(cartItem, byDiscount) else 0.0
        val netPrice = gross - discount
        // Clamped at zero: gross 300 and discount 350 return 0.0.
        return if (netPrice < 0) 0.0 else netPrice
    }

    /** return item price without discounts) */
    fun getItemPrice(cartItem: CartItem, count: Int, minusDiscount: Boolean = false, ignoreOffers: Boolean = true, proportional: Boolean = cartItem.cartSettings.modifiersMultiplier): Double =
        if (cartItem.isFreeItem) {
            // Free items and non-positive counts cost nothing, without asking the parameter for a
            // price.
            0.0
        } else if (count <= 0) {
            0.0
        } else {
            cartItem.chosenParameter.getCalculatedPriceFull(
                count, ignoreOffers, minusDiscount,
                proportional
            )
        }
}
