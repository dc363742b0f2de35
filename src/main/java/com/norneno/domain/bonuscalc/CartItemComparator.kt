/*
 * Orders cart items by ascending net price, as returned by BasketBonusCalculator.getItemNetPrice
 * with both flags false.
 */
package com.norneno.domain.bonuscalc

import com.norneno.data.dto.cart.CartItem

class CartItemComparator<T> : Comparator<T> {
    /**
     * Both arguments are cast to CartItem, so sorting any other type throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int {
        return compareValues(
            BasketBonusCalculator.getItemNetPrice((a as CartItem), false, false),
            BasketBonusCalculator.getItemNetPrice(b as CartItem, false, false)
        )
    }
}
